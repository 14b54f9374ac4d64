package app.core;

public class ShelfDataSource {
}
