package app.core;

public class BookViewController {
}
