package app.core;

import java.util.List;

/** Chapters of a book that were bought automatically. */
public class AutoBuyResult {
    public int bookId;
    public List<Integer> chapterIds;
}
