package app.core;

public class BookCloseNotifier {
}
