package app.core;

public class IdeaManager {
}
