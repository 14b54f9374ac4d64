/*
 * Process-wide static flags for push registration and alias status; both start false, change only
 * through the setters, and have no synchronization.
 */
package com.dradaria.push;

public class PushState {
    private static boolean sRegistered = false;

    private static boolean sAliasSet = false;

    public static void setRegistered(boolean result) {
        sRegistered = result;
    }

    public static boolean isRegistered() {
        return sRegistered;
    }

    public static void setAliasSet(boolean result) {
        sAliasSet = result;
    }

    public static boolean isAliasSet() {
        return sAliasSet;
    }
}
