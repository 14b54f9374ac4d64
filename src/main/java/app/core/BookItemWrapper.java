package app.core;

import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;

/**
 * A book row of a book list's page.
 */
public class BookItemWrapper {
    public BookListDetailModel.Book book;
}
