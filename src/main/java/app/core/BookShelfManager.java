package app.core;

public class BookShelfManager {
}
