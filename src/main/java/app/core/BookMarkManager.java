package app.core;

public class BookMarkManager {
}
