package app.core;

/**
 * Hears the time stamp the server gives for the rights of a book.
 */
public interface DrmTimeStampListener {
    void onComplete(String timeStamp);

    void onError(String errorMsg);
}
