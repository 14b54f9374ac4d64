package app.core;

public class ShelfDataLoader {
}
