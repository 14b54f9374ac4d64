package app.core;

/**
 * Shows the reading time on the shelf: minutes read and listened, or nothing.
 */
public interface ReadTimeListener {

    void setReadTimeText(int readTime, int listenTime);

    /**
     * Shows no time; a view that has nothing of its own to clear shows zero.
     */
    default void clearReadTime() {
        setReadTimeText(0, 0);
    }
}
