package com.torbedor.aac.net;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an AAC stream into a file on its own thread; reads come from that file. */
public class AacDownloader {

    private final String url;
    private final File file;
    private final AacDownloadCache cache;
    private volatile int downloaded;
    private volatile boolean finished;
    private volatile AacError error;
    private volatile boolean stopped;

    public AacDownloader(String url, String filePath, AacDownloadCache cache) {
        this.url = url;
        this.file = new File(filePath);
        this.cache = cache;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "aac-download").start();
    }

    public void stop() {
        stopped = true;
    }

    private void download() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            byte[] buf = new byte[16 * 1024];
            int n;
            while (!stopped && (n = in.read(buf)) != -1) {
                synchronized (this) {
                    out.seek(downloaded);
                    out.write(buf, 0, n);
                    downloaded += n;
                }
                if (cache != null) {
                    cache.onWrite(downloaded);
                }
            }
            in.close();
            finished = !stopped;
            if (finished && cache != null) {
                cache.writeOver();
            }
        } catch (Exception e) {
            error = new AacError(EnumError.NET_ERROR);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fills data from offset: the bytes read, 0 when they have not arrived yet, -1 on an error or
     * past the end of a finished download.
     */
    public synchronized int read(int offset, byte[] data) {
        if (error != null) {
            return -1;
        }
        int length = data.length;
        if (offset + data.length > downloaded) {
            if (!finished || offset >= downloaded) {
                return finished ? -1 : 0;
            }
            length = downloaded - offset;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            in.seek(offset);
            in.readFully(data, 0, length);
            return length;
        } catch (Exception e) {
            error = new AacError(EnumError.FILE_ERROR);
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public AacError getError() {
        return error;
    }
}
