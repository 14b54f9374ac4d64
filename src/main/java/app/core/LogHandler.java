package app.core;

public interface LogHandler {
}
