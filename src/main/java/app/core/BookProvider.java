package app.core;

public class BookProvider {
}
