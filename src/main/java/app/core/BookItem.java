package app.core;

/**
 * A recommended book picked on first run, as the select-book server lists it.
 */
public class BookItem {
    public int bookId;
    public int bookType;
    public String downloadUrl;
    public String fileName;
    public boolean isEpubSerial;
    public int resourceType;
    public int resourceId;
    public String resourceName;
    public int resourceVersion;
}
