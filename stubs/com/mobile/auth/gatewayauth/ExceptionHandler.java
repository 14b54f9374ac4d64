// Stand-in for the carrier number-auth SDK's exception handler (closed SDK, not served): it logs
// the exception instead of reporting it to the SDK's server.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class ExceptionHandler {
    public static void handle(Throwable e) {
        Log.e("MobileAuth", "exception", e);
    }
}
