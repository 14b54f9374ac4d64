package app.core;

public class ShelfItem {
}
