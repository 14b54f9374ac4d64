package com.torbedor.iReader.plugin.search;

/**
 * Told when a book the search listed is gone and was removed from the list.
 */
public interface ClearInvalidBookListener {
    void onClearInvalidBook(int bookId);
}
