package app.core;

/**
 * A book of the preference choice with the category it was offered under.
 */
public class CategoryBook {
    // A BookEntry where the preference dialog built it, a plain BookItem in SelectBookOldActivity.
    public String categoryName;
    public BookItem book;
}
