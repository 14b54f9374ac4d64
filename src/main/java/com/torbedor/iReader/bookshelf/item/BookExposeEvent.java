package com.torbedor.iReader.bookshelf.item;

public class BookExposeEvent {
    public Object mBookId;
    public Object mBookName;
    public Object mBookSrc;
    public Object mPosition;
}
