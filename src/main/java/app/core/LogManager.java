package app.core;

public class LogManager {
}
