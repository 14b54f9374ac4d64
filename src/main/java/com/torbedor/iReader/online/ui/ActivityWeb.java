package com.torbedor.iReader.online.ui;

/**
 * A web page of the app's server in its own screen ("url" extra), with the title bar; results
 * come back under request code 24576.
 */
public class ActivityWeb extends ActivityOnline {

    /**
     * Called when the bookshelf starts: an exit animation switched off by an earlier page no
     * longer applies.
     */
    public static void reset() {
        sDisableExitAnim = false;
    }
}
