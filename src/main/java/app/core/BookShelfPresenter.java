package app.core;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

public class BookShelfPresenter {

    public BookShelfPresenter(BookShelfFragment arg0) {
    }

    public Object findSimilar(int value, int value1) {
        return null;
    }

    public Object showSimilarBooks(int value, int value1) {
        return null;
    }
}
