package com.torbedor.iReader.bookshelf.ui;

public class HideBottomListener {

    public HideBottomListener(BookShelfFragment arg0, boolean arg1, BookShelfFragment.ShelfActionCallback arg2) {
    }
}
