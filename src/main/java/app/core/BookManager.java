package app.core;

public class BookManager {
}
