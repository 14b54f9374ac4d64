package com.torbedor.iReader.app;

/**
 * Pays by text message. No paid text message is sent from this build: every payment by text
 * message ends as not paid (result 0).
 */
public class SmsSender {

    /** result 1: the message was sent and paid; any other value: not paid. */
    public interface Callback {
        void onResult(int resultType, Object val);
    }

    public static void send(String address, String content, Callback callback, Object owner, Runnable onDenied) {
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
