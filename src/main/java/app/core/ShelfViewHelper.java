package app.core;

public class ShelfViewHelper {
}
