package app.core;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Addresses of the book-list pages of the server.
 */
public class BookListUrls {

    /**
     * A page of a book list's books; type 0 is the list as everyone sees it.
     */
    public static String getBookListPageUrl(String bookListId, int page, int pageSize, int type) {
        return PluginRely.URL_BASE_PHP + "/zyus/booklist/books?bookListId=" + bookListId + "&page=" + page
                + "&size=" + pageSize + "&type=" + type;
    }
}
