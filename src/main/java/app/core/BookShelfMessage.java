package app.core;

/**
 * What the reader tells the shelf about the book it closes, so that the shelf can move and refresh
 * that book's cover.
 */
public class BookShelfMessage {
    public int type;
    public int resourceType;
    public int bookId;
    public String path;
    public String coverPath;
    public String name;
    public boolean isFolder;
    public boolean flag;
    public boolean animPlayed;
}
