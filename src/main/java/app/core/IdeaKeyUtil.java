package app.core;

public class IdeaKeyUtil {
}
