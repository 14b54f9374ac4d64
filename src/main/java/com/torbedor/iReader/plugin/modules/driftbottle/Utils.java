package com.torbedor.iReader.plugin.modules.driftbottle;

/**
 * State shared with the drift bottle module.
 */
public class Utils {
    /** Set while the reader must not show the bottle on the last page. */
    public static boolean restrainDriftBottle = false;
}
