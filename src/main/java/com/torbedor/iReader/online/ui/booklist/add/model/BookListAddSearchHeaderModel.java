package com.torbedor.iReader.online.ui.booklist.add.model;

/**
 * The search row at the top of the "add books" list.
 */
public class BookListAddSearchHeaderModel {
}
