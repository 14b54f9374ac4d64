package app.core;

public class StreamSession {
}
