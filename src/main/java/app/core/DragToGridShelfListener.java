package app.core;

public class DragToGridShelfListener {
}
