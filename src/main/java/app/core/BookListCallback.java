package app.core;

/**
 * Hears whether a book was added to a book list (and to which one).
 */
public interface BookListCallback {
    void onError();

    void onSuccess(int id);
}
