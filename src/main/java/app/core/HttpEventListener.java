package app.core;

/**
 * Events of an HttpEvent: 0 failure, 5 text body (String), 6 binary body (byte[]), 7 file
 * downloaded, 10 response headers.
 */
public interface HttpEventListener {
    void onHttpEvent(HttpEvent event, int eventType, Object data);
}
