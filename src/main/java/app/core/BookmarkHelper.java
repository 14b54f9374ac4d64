package app.core;

public class BookmarkHelper {
}
