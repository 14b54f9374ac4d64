package app.core;

/**
 * The state of the book-shelf download a plugin started: 0 none or done, 1 running.
 */
public class BookshelfDownloadState {
    public static int status = 0;
}
