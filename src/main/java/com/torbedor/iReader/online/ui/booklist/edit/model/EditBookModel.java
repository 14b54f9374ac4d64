package com.torbedor.iReader.online.ui.booklist.edit.model;

/**
 * A book of a book list being edited, sent to the server with fastjson: its id and the owner's
 * words about it.
 */
public class EditBookModel {
    public String bookId;
    public String desc;

    public EditBookModel() {
    }
}
