package app.core;

/** Where a request writes its debug and error lines. */
public interface LogHandler {
    void debug(String message, String location);

    void error(String message, String location);
}
