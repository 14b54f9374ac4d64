package app.core;

public interface SignHandler {
}
