package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts form parameters or a ready body to the app's server; the answer goes to the listener as
 * HttpsEventListener events (0 failure, 5 response text).
 */
public class HttpPoster extends HttpsRequest {

    public HttpPoster(HttpsEventListener listener) {
        super(listener);
    }

    public void post(String url, Map<String, String> params) {
        sendPost(url, params, null, true);
    }

    /**
     * data is an encoded form body, as UTF-8 bytes.
     */
    public void postData(String url, byte[] data) {
        try {
            sendPost(url, null, new String(data, "UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            sendPost(url, null, new String(data), true);
        }
    }
}
