package com.torbedor.iReader.sign;

/**
 * The extra fields of the recommended book on the bookshelf header, read from the server's answer
 * with fastjson.
 */
public class Task20OtherData {
    public String author;
    public String category;
    /** The audio edition of the book, 0 when it has none. */
    public int listenBookId;

    public Task20OtherData() {
    }
}
