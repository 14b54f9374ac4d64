package app.core;

public class LogPrinter {
}
