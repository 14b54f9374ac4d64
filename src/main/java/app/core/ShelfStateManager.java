package app.core;

public class ShelfStateManager {
}
