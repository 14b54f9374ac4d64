package app.core;

public class ShelfSortMenu {
}
