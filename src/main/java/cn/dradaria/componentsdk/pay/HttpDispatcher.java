package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests to the pay backend on worker threads and hands each answer to the request's
 * listener, or to the listener registered for the request id.
 */
public class HttpDispatcher {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final SparseArray<ResponseListener> mListeners = new SparseArray<ResponseListener>();
    private final SparseArray<Object[]> mPending = new SparseArray<Object[]>();

    /** communicationType 0 is a POST, anything else a GET. */
    public HttpURLConnection openConnection(int communicationType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Urls.getsBackendUrl()).openConnection();
            conn.setConnectTimeout(PayConstants.connectTimeout);
            conn.setReadTimeout(PayConstants.readTimeout);
            conn.setRequestMethod(communicationType == 0 ? "POST" : "GET");
            conn.setDoOutput(communicationType == 0);
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int sendRequest(final String action, final byte[] data, final PayPacket packet,
                           final HashMap<String, Object> params, final ResponseListener listener,
                           Context context) {
        final int id = mNextId.getAndIncrement();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                byte[] body = null;
                HttpURLConnection conn = null;
                try {
                    conn = openConnection(0);
                    conn.setRequestProperty("action", action);
                    if (params != null) {
                        for (Map.Entry<String, Object> e : params.entrySet()) {
                            conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                    OutputStream out = conn.getOutputStream();
                    byte[] payload = data != null ? data : packet != null ? packet.getBody() : null;
                    if (payload != null) {
                        out.write(payload);
                    }
                    out.close();
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bos.write(buf, 0, n);
                        }
                        in.close();
                    }
                    body = bos.toByteArray();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                ResponseListener l = listener;
                if (l == null) {
                    synchronized (mListeners) {
                        l = mListeners.get(id);
                        if (l == null) {
                            mPending.put(id, new Object[]{code, body});
                        } else {
                            mListeners.remove(id);
                        }
                    }
                }
                if (l != null) {
                    l.onResponse(id, code, body);
                }
            }
        });
        return id;
    }

    public void registerListener(final int what, final ResponseListener listener) {
        final Object[] result;
        synchronized (mListeners) {
            result = mPending.get(what);
            if (result == null) {
                mListeners.put(what, listener);
            } else {
                mPending.remove(what);
            }
        }
        if (result != null && listener != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(what, (Integer) result[0], (byte[]) result[1]);
                }
            });
        }
    }
}
