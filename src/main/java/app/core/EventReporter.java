package app.core;

public class EventReporter {
}
