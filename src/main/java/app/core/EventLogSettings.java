package app.core;

/**
 * Build-time switches of the event log.
 */
public class EventLogSettings {
    /**
     * When true the event cache files are written and read as plain text instead of through
     * XorOutputStream / XorInputStream.
     */
    public static boolean PLAIN_CACHE = false;
}
