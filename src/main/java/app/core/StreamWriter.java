package app.core;

public class StreamWriter {
}
