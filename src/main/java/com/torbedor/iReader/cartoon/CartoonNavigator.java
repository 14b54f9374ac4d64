package com.torbedor.iReader.cartoon;

import app.core.BookUtils;

/** Opens a comic from the continue-reading shortcut's book path: book, chapter and page. */
public class CartoonNavigator {

    public static void open(int value, int value1, int value2) {
        BookUtils.openCartoon(value, value1, value2, -1);
    }
}
