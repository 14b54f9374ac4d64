package app.core;

/**
 * Whether the page asked that the back key returns to the channel it came from.
 */
public class BackChannelConfig {
    public static boolean isBackChannel;
}
