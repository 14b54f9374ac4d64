// Stand-in for the carrier number-auth SDK's logger (closed SDK, not served).
package com.mobile.auth.util;

import android.util.Log;

public class Logger {
    public static void error(String msg) {
        Log.e("MobileAuth", String.valueOf(msg));
    }
}
