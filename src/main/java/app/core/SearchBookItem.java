package app.core;

/**
 * A book found by a search: its id, name and author.
 */
public class SearchBookItem {
    public String id;
    public String name;
    public String author;
}
