package app.core;

/**
 * A book of the preference choice with the category it was offered under.
 */
public class CategoryBook {
    public String categoryName;
    public BookEntry book;
}
