package app.core;

public class ShelfEventTracker {
}
