package app.core;

public class BookViewVisibleListener {
}
