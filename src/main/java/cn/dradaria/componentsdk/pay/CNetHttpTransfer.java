package cn.dradaria.componentsdk.pay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts request bodies off the main thread. Each transfer gets an id; its events (connect, HTTP
 * status, complete or error) go to the MessageHandler with that id, and the response body is
 * left in the request's BufferData.
 */
public class CNetHttpTransfer {
    private static CNetHttpTransfer sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Map<Integer, Future<?>> mTasks = new ConcurrentHashMap<Integer, Future<?>>();

    public static synchronized CNetHttpTransfer getInstance() {
        if (sInstance == null) {
            sInstance = new CNetHttpTransfer();
        }
        return sInstance;
    }

    public int netPostGetData(final String url, final byte[] data, final BufferData buffer,
                              final HashMap<String, String> headers, final MessageHandler handler,
                              Context context) {
        final int id = mNextId.getAndIncrement();
        synchronized (mTasks) {
        mTasks.put(id, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(PayConstants.connectTimeout);
                    conn.setReadTimeout(PayConstants.readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    try {
                        conn.connect();
                    } catch (Exception e) {
                        if (handler != null) {
                            handler.notifyBuildConnect(id, 1);
                        }
                        return;
                    }
                    if (handler != null) {
                        handler.notifyBuildConnect(id, 0);
                    }
                    OutputStream out = conn.getOutputStream();
                    if (data != null) {
                        out.write(data);
                    }
                    out.close();
                    int status = conn.getResponseCode();
                    if (handler != null) {
                        handler.notifyHTTPStatus(id, status);
                    }
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    if (buffer != null) {
                        buffer.setByteBuffer(body.toByteArray());
                    }
                    if (handler != null && status >= 200 && status <= 400) {
                        handler.notifyProcessComplete(id, body.size());
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.notifyProcessError(id, 110, e);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    synchronized (mTasks) {
                        mTasks.remove(id);
                    }
                }
            }
        }));
        }
        return id;
    }

    public void netCancelTransfer(int id, MessageHandler handler) {
        Future<?> task = mTasks.remove(id);
        if (task != null) {
            task.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
