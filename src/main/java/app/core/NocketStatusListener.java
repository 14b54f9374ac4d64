package app.core;

/**
 * Hears the status of the push gateway's connection: 1 up, 2 lost.
 */
public interface NocketStatusListener {
    void onStatusChange(int status);
}
