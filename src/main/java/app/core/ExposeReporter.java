package app.core;

public class ExposeReporter {
}
