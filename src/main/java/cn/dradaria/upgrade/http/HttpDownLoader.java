package cn.dradaria.upgrade.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dradaria.upgrade.util.NuLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a request's file on a worker thread, resuming a partial file, and reports start,
 * progress, completion (with the file's path) or an error code to the listener on the main
 * thread. Errors: 1000 network, 1003 file, 1004 cancelled.
 */
public class HttpDownLoader {
    private static final String TAG = "HttpDownLoader";
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;
    private volatile Thread mThread;

    public HttpDownLoader(Context context) {
        mContext = context;
    }

    public void doDownLoad(final DownloadRequest request, final IDownLoadListener listener,
                           String secretKey, String appKey) {
        mCancelled = false;
        request.mState = DownloadRequest.State.RUNNING;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(request, listener);
            }
        }, "upgrade-download");
        mThread.start();
    }

    private void download(final DownloadRequest request, final IDownLoadListener listener) {
        File target = new File(request.getTargetFilePath());
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long have = target.exists() ? target.length() : 0L;
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                fail(request, listener, 1000);
                return;
            }
            boolean append = code == 206;
            long total = conn.getContentLength() + (append ? have : 0L);
            post(listener, have > 0 && append ? 1 : 0, 0, null);
            in = conn.getInputStream();
            out = new FileOutputStream(target, append);
            long done = append ? have : 0L;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (mCancelled || mThread != Thread.currentThread()) {
                    out.close();
                    in.close();
                    request.mState = DownloadRequest.State.PAUSED;
                    post(listener, 3, 0, null);
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(listener, 2, percent, null);
                }
            }
            out.close();
            in.close();
            request.mState = DownloadRequest.State.COMPLETE;
            post(listener, 4, 100, target.getAbsolutePath());
        } catch (Exception e) {
            NuLog.e(TAG, "download failed " + e);
            fail(request, listener, target.getParentFile() != null && !target.getParentFile().exists() ? 1003 : 1000);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void fail(DownloadRequest request, IDownLoadListener listener, int code) {
        request.mState = DownloadRequest.State.FAILED;
        post(listener, 5, code, null);
    }

    /** what: 0 start, 1 resume, 2 progress, 3 pause, 4 complete, 5 error. */
    private void post(final IDownLoadListener listener, final int what, final int arg, final String path) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0:
                        listener.onStartDownload();
                        break;
                    case 1:
                        listener.onResumeDownload();
                        break;
                    case 2:
                        listener.onDownloadProgress(arg);
                        break;
                    case 3:
                        listener.onDownloadPause();
                        break;
                    case 4:
                        listener.onDownloadComplete(path);
                        break;
                    default:
                        listener.onDownloadError(arg);
                }
            }
        });
    }

    public void cancel() {
        mCancelled = true;
    }

    public void releaseDownload() {
        cancel();
        mThread = null;
    }
}
