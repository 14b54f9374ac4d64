package app.core;

public class ThreadUtil {
}
