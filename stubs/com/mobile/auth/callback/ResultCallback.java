// Stand-in for the carrier number-auth SDK's result callback (closed SDK, not served).
package com.mobile.auth.callback;

public interface ResultCallback {
    void onResult(String result);
}
