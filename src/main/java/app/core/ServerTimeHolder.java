package app.core;

/**
 * How far the server's clock is ahead of the device's, in ms.
 */
public class ServerTimeHolder {
    public static long serverDateLen;

    public static long getServerTime() {
        return System.currentTimeMillis() + serverDateLen;
    }
}
