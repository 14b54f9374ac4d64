package app.core;

public class BookShelfDataAdapter {
}
