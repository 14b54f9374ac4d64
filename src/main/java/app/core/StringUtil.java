package app.core;

public class StringUtil {
}
