package app.core;

public class BookInfoLoader {
}
