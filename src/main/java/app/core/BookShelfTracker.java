package app.core;

public class BookShelfTracker {
}
