package app.core;

/** A reading position kept for a book (under a key), to go back to. */
public class BookRecord {
    public String position;
}
