package com.torbedor.iReader.bookshelf.ui;

public class BookImageTask implements Runnable {

    public BookImageTask(BookShelfFragment arg0, String arg1, BookImageView arg2, Runnable arg3) {
    }
}
