// Stand-in for the carrier number-auth SDK's request callback (closed SDK, not served).
// resultCode 1 means the gateway answered with content.
package com.mobile.auth.request;

public interface RequestCallback {
    void onResponse(int resultCode, String content);
}
