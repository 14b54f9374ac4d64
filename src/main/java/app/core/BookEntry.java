package app.core;

/**
 * A book offered for a reading-preference category. catalogType 2 books go onto the shelf at once;
 * the others are downloaded (bookType 1 is a serialised book fetched by chapter packs).
 */
public class BookEntry extends BookItem {
    public int bookId;
    public int bookType;
    public String url;
    public String fileName;
    public boolean epubSerial;
    public int catalogType;
    public String genreName;
    public int genreId;
    public int orderId;
}
