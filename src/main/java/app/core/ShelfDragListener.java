package app.core;

public class ShelfDragListener {
}
