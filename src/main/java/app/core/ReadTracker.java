package app.core;

public class ReadTracker {
}
