package app.core;

public class BookShelfInitializer {
}
