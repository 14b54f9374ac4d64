package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.app.APP;

/**
 * Hints shown around the reading windows.
 */
public class WindowUtil {

    /** Tells the reader, as auto scrolling starts, how to stop it. */
    public static void remindAutoScroll() {
        APP.showToast("点击屏幕可退出自动阅读");
    }
}
