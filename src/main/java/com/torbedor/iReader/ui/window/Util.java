package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.app.APP;

/**
 * Small helpers of the window classes.
 */
public class Util {

    public static void showToast(String msg) {
        APP.showToast(msg);
    }
}
