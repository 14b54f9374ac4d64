package app.core;

public class ReadStateRecorder {
}
