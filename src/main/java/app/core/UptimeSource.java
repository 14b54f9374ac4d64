package app.core;

/**
 * Something that marks the time of its last request, so an answer can be checked to belong to it.
 */
public interface UptimeSource {
    boolean isUptimeUnchanged();

    void markUptime();
}
