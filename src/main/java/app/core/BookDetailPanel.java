package app.core;

public class BookDetailPanel {
}
