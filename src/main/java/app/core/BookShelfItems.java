package app.core;

public class BookShelfItems {
}
