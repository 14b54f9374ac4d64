package com.torbedor.net;

/**
 * Events of an HttpChannel: 0 failure, 5 text body (String), 6 binary body (byte[]), 7 file
 * downloaded, 10 response headers.
 */
public interface HttpEventListener {
    void onHttpEvent(HttpEventSource source, int event, Object data);
}
