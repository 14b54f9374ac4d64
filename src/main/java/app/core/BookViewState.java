package app.core;

public class BookViewState {
}
