package com.zendalia.ssp.base;

/**
 * Switches of the SDK build.
 */
public class SDKInfo {
    /** Draws the debug frame of the search ad views. */
    public static boolean debugMode = false;
    /** Opens a fixed review page instead of the ad's download. */
    public static boolean reviewMode = false;
    /** Closes the ad when it is clicked. */
    public static boolean isCloseOnClick = false;
}
