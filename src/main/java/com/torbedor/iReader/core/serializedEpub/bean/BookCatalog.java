package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The catalog request of a serialised book.
 */
public class BookCatalog {
    public int bookId;
    public int bookType;
}
