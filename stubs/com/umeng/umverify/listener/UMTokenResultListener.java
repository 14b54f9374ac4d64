// Stand-in for Umeng verify's token listener (closed SDK, not served). Results are JSON text.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
