package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The queue of one EventConfig: events are appended, one JSON line each, to mob_analysis.sjbd in
 * the config's log directory (through XorOutputStream unless EventLogSettings.PLAIN_CACHE) and uploaded
 * together; a successful upload empties the file.
 */
public class EventUploader {
    public static final String CACHE_FILE = "mob_analysis.sjbd";

    private final EventConfig mConfig;
    private int mCount;

    public EventUploader(EventConfig config) {
        mConfig = config;
    }

    private File cacheFile() {
        return new File(mConfig.getLogPath(), CACHE_FILE);
    }

    public synchronized void addEvent(EventData data) {
        File file = cacheFile();
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            if (!EventLogSettings.PLAIN_CACHE) {
                out = new XorOutputStream(out);
            }
            out.write((data.toJson() + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        mCount++;
        if (mConfig.getCacheSize() > 0 && mCount >= mConfig.getCacheSize()) {
            upload();
        }
    }

    /**
     * Sends what the file holds; returns false when the upload failed.
     */
    public synchronized boolean upload() {
        File file = cacheFile();
        if (!file.exists()) {
            return true;
        }
        StringBuilder data = new StringBuilder("[");
        BufferedReader reader = null;
        try {
            InputStream in = new FileInputStream(file);
            if (!EventLogSettings.PLAIN_CACHE) {
                in = new XorInputStream(in);
            }
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    data.append(data.length() > 1 ? "," : "").append(line);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        if (data.length() == 1) {
            return true;
        }
        data.append("]");
        boolean ok = EventPost.send(mConfig, data.toString());
        if (ok) {
            file.delete();
            mCount = 0;
        }
        if (mConfig.getUploadListener() != null) {
            if (ok) {
                mConfig.getUploadListener().onSuccess();
            } else {
                mConfig.getUploadListener().onFail();
            }
        }
        return ok;
    }
}
