package app.core;

public class ShelfBookQuery {
}
