package app.core;

public class BookContext {
}
