package app.core;

public class BookShelfPresenter {
}
