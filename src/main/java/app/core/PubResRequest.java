package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads the public resources (fonts, styles) of a serialized epub into one file. */
public class PubResRequest extends SerializedEpubTask {
    private final int mBookId;
    private final String mUrl;
    private final String mPath;

    public PubResRequest(int bookId, String url, String path) {
        mBookId = bookId;
        mUrl = url;
        mPath = path;
    }

    @Override
    public String getKey() {
        return mPath;
    }

    @Override
    public int getBookId() {
        return mBookId;
    }

    /** Downloads into a temporary file, renamed to the path once complete. */
    @Override
    public void onExecute() {
        super.onExecute();
        File target = new File(mPath);
        File temp = new File(mPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new java.net.URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                reportFailure("http " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (getStatus() == STATUS_CANCELLED) {
                        return;
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                reportFailure("rename");
                return;
            }
            onFinish(true, Boolean.TRUE);
        } catch (Exception e) {
            reportFailure(e.getMessage());
        } finally {
            temp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
