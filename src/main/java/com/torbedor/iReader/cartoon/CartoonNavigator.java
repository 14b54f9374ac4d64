package com.torbedor.iReader.cartoon;

import app.core.BookUtils;

/** Opens a comic from the continue-reading shortcut's book path: book, chapter and page. */
public class CartoonNavigator {

    public static void open(int bookId, int paintId, int pageId) {
        BookUtils.openCartoon(bookId, paintId, pageId, -1);
    }
}
