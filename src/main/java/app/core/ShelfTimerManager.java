package app.core;

public class ShelfTimerManager {
}
