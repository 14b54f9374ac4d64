package app.core;

public class ReadStateReporter {
}
