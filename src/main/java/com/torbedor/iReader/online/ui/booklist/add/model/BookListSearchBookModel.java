package com.torbedor.iReader.online.ui.booklist.add.model;

/**
 * A book found by the book-list search, as fastjson reads and writes it.
 */
public class BookListSearchBookModel {
    public String id;
    public String name;
    public String author;
    public String pic;
    public boolean isSelect;

    public BookListSearchBookModel() {
    }
}
