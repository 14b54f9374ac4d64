package app.core;

public class DragOnBookShelfListener {
}
