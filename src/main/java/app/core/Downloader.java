package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to a file on its own thread, telling the callback when it starts, finishes or
 * fails. The file appears only complete: it is written beside and renamed at the end.
 */
public class Downloader {
    private volatile Thread mThread;
    private volatile boolean mCanceled;

    /** false when a download is already running. */
    public synchronized boolean download(final String targetPath, final String url, final DownloadCallback callback) {
        if (mThread != null && mThread.isAlive()) {
            return false;
        }
        mCanceled = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                if (fetch(targetPath, url)) {
                    callback.onFinish();
                } else {
                    callback.onFail();
                }
            }
        }, "Downloader");
        mThread.start();
        return true;
    }

    private boolean fetch(String targetPath, String url) {
        File target = new File(targetPath);
        File temp = new File(targetPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!mCanceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return !mCanceled && temp.renameTo(target);
        } catch (Exception e) {
            return false;
        } finally {
            temp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void cancel() {
        mCanceled = true;
    }
}
