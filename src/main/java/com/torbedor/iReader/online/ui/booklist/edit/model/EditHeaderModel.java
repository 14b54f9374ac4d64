package com.torbedor.iReader.online.ui.booklist.edit.model;

/**
 * The name and description at the top of a book list being edited.
 */
public class EditHeaderModel {
    public String title;
    public String desc;
}
