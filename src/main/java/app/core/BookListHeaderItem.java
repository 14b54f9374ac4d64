package app.core;

import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;

/**
 * The header row of a book list's page: the list and its author.
 */
public class BookListHeaderItem {
    public BookListDetailModel.Info info;
    public BookListDetailModel.User user;
}
