package app.core;

public class ShelfDragHelper {
}
