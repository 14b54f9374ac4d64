package download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to a file on its own thread, resuming a partial ".tmp" file, and reports
 * through onStart, onProgress, onFinish and onError.
 */
public class DownloadTask {

    protected DownloadInfo mDownloadInfo;
    private volatile Thread worker;

    protected void init(DownloadInfo info) {
        mDownloadInfo = info;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void start() {
        if (mDownloadInfo.status == DownloadInfo.STATUS_RUNNING) {
            return;
        }
        mDownloadInfo.status = DownloadInfo.STATUS_RUNNING;
        onStart();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download");
        worker.start();
    }

    public void pause() {
        if (mDownloadInfo.status == DownloadInfo.STATUS_RUNNING || mDownloadInfo.status == DownloadInfo.STATUS_WAITING) {
            mDownloadInfo.status = DownloadInfo.STATUS_PAUSED;
        }
    }

    public void waiting() {
        mDownloadInfo.status = DownloadInfo.STATUS_WAITING;
    }

    public void cancel() {
        mDownloadInfo.status = DownloadInfo.STATUS_IDLE;
        new File(mDownloadInfo.getTmpPath()).delete();
    }

    protected void onStart() {
    }

    protected void onProgress() {
    }

    protected void onFinish() {
        mDownloadInfo.status = DownloadInfo.STATUS_FINISHED;
    }

    protected void onError() {
        mDownloadInfo.status = DownloadInfo.STATUS_ERROR;
    }

    private void download() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            File tmp = new File(mDownloadInfo.getTmpPath());
            if (tmp.getParentFile() != null) {
                tmp.getParentFile().mkdirs();
            }
            long offset = tmp.exists() ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(mDownloadInfo.downloadUrl).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                onError();
                return;
            }
            long length = conn.getContentLength();
            mDownloadInfo.totalSize = length < 0 ? -1 : offset + length;
            mDownloadInfo.downloadSize = offset;
            out = new RandomAccessFile(tmp, "rw");
            out.setLength(offset);
            out.seek(offset);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (mDownloadInfo.status != DownloadInfo.STATUS_RUNNING || worker != Thread.currentThread()) {
                    in.close();
                    return;
                }
                out.write(buf, 0, n);
                mDownloadInfo.downloadSize += n;
                onProgress();
            }
            in.close();
            out.close();
            out = null;
            File target = new File(mDownloadInfo.filePath);
            target.delete();
            if (!tmp.renameTo(target)) {
                onError();
                return;
            }
            onFinish();
        } catch (Exception e) {
            onError();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
