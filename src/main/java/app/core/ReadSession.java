package app.core;

public class ReadSession {
}
