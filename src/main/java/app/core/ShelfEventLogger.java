package app.core;

public class ShelfEventLogger {
}
