package app.core;

public interface MessageHandler {
}
