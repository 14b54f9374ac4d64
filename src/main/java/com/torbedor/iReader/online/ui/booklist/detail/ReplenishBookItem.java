package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * A book picked for a book-list comment, with the comment and author it ends up under.
 */
public class ReplenishBookItem {
    public String bookId;
    public String name;
    public String author;
    public String coverUrl;
    public String cmntId;
    public String nickName;
}
