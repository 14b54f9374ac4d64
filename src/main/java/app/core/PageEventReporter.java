package app.core;

public class PageEventReporter {
}
