package app.core;

public class ReadAssistant {
}
