package app.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request run on the background executor. Its listener gets event 0 on failure and 5
 * with the body as a String on success, on the background thread.
 */
public class HttpEvent {

    public static final int EVENT_ERROR = 0;
    public static final int EVENT_STRING = 5;
    public static final int EVENT_BYTES = 6;
    public static final int EVENT_FILE = 7;
    public static final int EVENT_HEADER = 10;

    private static final int TIMEOUT_MS = 20000;

    public LogHandler logHandler;
    protected HttpEventListener listener;
    protected final Map<String, String> requestProperties = new HashMap<String, String>();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final NetworkHandler networkHandler;

    public HttpEvent() {
        this(null);
    }

    public HttpEvent(NetworkHandler handler) {
        this.networkHandler = handler;
    }

    public LogHandler getLogHandler() {
        return logHandler;
    }

    public NetworkHandler getNetWorkHandler() {
        return networkHandler;
    }

    public void setOnHttpEventListener(HttpEventListener listener) {
        this.listener = listener;
    }

    public void setRequestProperty(Map<String, String> headers) {
        if (headers != null) {
            requestProperties.putAll(headers);
        }
    }

    public void execute(String url) {
        sendGet(url, null);
    }

    /** GET with params url-encoded into the query. */
    public void sendGet(String url, Map<String, String> params) {
        start(appendQuery(url, params, true), null, false);
    }

    /** GET with params added as they are. */
    public void sendPlainGet(String url, Map<String, String> params) {
        start(appendQuery(url, params, false), null, false);
    }

    /** POST of body (or, when it is null, of the form-encoded params); form sets the form type. */
    public void sendPost(String url, Map<String, String> params, String body, boolean form) {
        String content = body != null ? body : buildQuery(params, true);
        if (form) {
            requestProperties.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else if (!requestProperties.containsKey("Content-Type")) {
            requestProperties.put("Content-Type", "application/json; charset=UTF-8");
        }
        start(body != null ? appendQuery(url, params, true) : url, content == null ? "" : content, true);
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected static String buildQuery(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                if (encode) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (Exception ex) {
                        // keep as is
                    }
                }
                sb.append(e.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }

    protected static String appendQuery(String url, Map<String, String> params, boolean encode) {
        String query = buildQuery(params, encode);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    protected void dispatch(int eventType, Object data) {
        HttpEventListener l = listener;
        if (l != null && !cancelled) {
            l.onHttpEvent(this, eventType, data);
        }
    }

    private void log(boolean error, String message) {
        LogHandler handler = getLogHandler();
        if (handler != null) {
            if (error) {
                handler.error(message, getClass().getSimpleName());
            } else {
                handler.debug(message, getClass().getSimpleName());
            }
        }
    }

    private void start(final String url, final String body, final boolean post) {
        cancelled = false;
        QueuedBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(url, body, post);
            }
        });
    }

    private void perform(String url, String body, boolean post) {
        HttpURLConnection conn = null;
        try {
            log(false, (post ? "POST " : "GET ") + url);
            NetworkHandler handler = getNetWorkHandler();
            conn = handler != null ? handler.open(url)
                    : (HttpURLConnection) new java.net.URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> e : requestProperties.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                log(true, "http " + code + " " + url);
                dispatch(EVENT_ERROR, code);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    in.close();
                    return;
                }
                bytes.write(buf, 0, n);
            }
            in.close();
            dispatch(EVENT_STRING, bytes.toString("UTF-8"));
        } catch (Exception e) {
            log(true, e.toString());
            dispatch(EVENT_ERROR, e.getMessage());
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
