package app.core;

public class ShelfObserver {
}
