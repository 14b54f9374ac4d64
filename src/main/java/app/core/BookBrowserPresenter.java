package app.core;

public class BookBrowserPresenter {
}
