/*
 * Records user events in a log directory and passes them to the BEvent pipeline. The constructor
 * picks the directory, then initUploader builds an EventConfig for that path with an upload
 * listener and registers it together with an EventUploader through BEvent.addEventQueue. Events
 * enter through addEvent, which queues them on the uploader, or postEvent, which posts a single
 * EventData. flushEvents posts the lines stored in mob_analysis.sjbd as one bracketed list, and
 * triggerUpload asks BEvent to start its upload timer for this config.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class UserEventRecorder {
    public EventConfig config;
    public EventUploader uploader;
    public String logPath;

    public UserEventRecorder() {
        try {
            // Prefers the app's external files dir. A null result is turned into an exception so
            // that it takes the same cache-dir fallback as a thrown error.
            File externalDir = BEvent.getAppContext().getExternalFilesDir(".analysis");
            if (externalDir == null) {
                throw new IllegalStateException("external files dir unavailable");
            }
            logPath = externalDir + File.separator + ".mob_analysis_uc_event";
        } catch (Throwable e) {
            LOG.e("getExternalCacheDir fail", e);
            try {
                logPath = BEvent.getAppContext().getCacheDir() + File.separator + ".mob_analysis_uc_event";
            } catch (Exception e2) {
                LOG.e("getCacheDir fail", e);
                // If both locations fail, config and uploader stay null, so addEvent and
                // flushEvents would throw NullPointerException.
                return;
            }
        }
        FILE.createDir(logPath);
        initUploader();
    }

    private void initUploader() {
        config = new EventConfig.Builder()
                .setLogPath(logPath)
                .setCacheSize(0)
                .setDelayTime(0)
                .setScene(4)
                .setTopic(EventNames.READING_PARTY_PLAY_EVENT)
                .setUploadListener(new EventUploadListener() {
                    @Override
                    public boolean onSuccess() {
                        // A successful upload deletes the whole log directory, including
                        // mob_analysis.sjbd. A failure returns false and leaves the files in
                        // place.
                        FILE.deleteDirectory(new File(logPath));
                        return true;
                    }

                    @Override
                    public boolean onFail() {
                        return false;
                    }
                })
                .build();
        uploader = new EventUploader(config);
        FILE.createDir(logPath);
        BEvent.addEventQueue(config, uploader);
    }

    /**
     * Joins the lines of mob_analysis.sjbd with commas, reading through XorInputStream unless
     * EventLogSettings.PLAIN_CACHE is set. A missing file or a read error gives "".
     */
    private String readCacheFile() {
        // 文件读取
        String path = config.getLogPath() + File.separator + "mob_analysis.sjbd";
        StringBuilder stringBuilder = new StringBuilder();
        String readStr = "";
        File file = new File(path);

        if (file.exists()) {
            FileInputStream fileInputStream = null;
            XorInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileInputStream = new FileInputStream(file);
                if (EventLogSettings.PLAIN_CACHE) {
                    inputStreamReader = new InputStreamReader(fileInputStream);
                } else {
                    inputStream = new XorInputStream(fileInputStream);
                    inputStreamReader = new InputStreamReader(inputStream);
                }
                bufferedReader = new BufferedReader(inputStreamReader);
                String str = null;
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str + ",");
                }
                readStr = stringBuilder.toString();
            } catch (FileNotFoundException e) {
                LOG.E("UserCenter", "readCacheFile::: 找不到指定文件");
            } catch (IOException e) {
                LOG.E("UserCenter", "readCacheFile::: 读取文件失败");
            } finally {
                // Closes from the outermost reader inward; an IOException on one close skips the
                // closes after it.
                try {
                    if (bufferedReader != null)
                        bufferedReader.close();
                    if (inputStreamReader != null)
                        inputStreamReader.close();
                    if (inputStream != null)
                        inputStream.close();
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException e) {
                    LOG.E("UserCenter", "readCacheFile::: 关闭IO流时IOException");
                }
            }
        }
        // Each line was followed by a comma, and the last comma is cut off here: lines "a" and "b"
        // give "a,b".
        if (!TextUtils.isEmpty(readStr)) {
            int lastPos = readStr.lastIndexOf(",");
            return readStr.substring(0, lastPos);
        }
        return readStr;
    }

    /**
     * 打点
     */
    public void flushEvents() {
        // Wraps the cached lines in brackets, so lines "a" and "b" post "[a,b]". A missing or
        // empty file gives "[]", and then nothing is posted.
        StringBuilder replaceIdsDatas = new StringBuilder();

        replaceIdsDatas.append("[");
        replaceIdsDatas.append(readCacheFile());
        replaceIdsDatas.append("]");
        if (!"[]".equals(replaceIdsDatas.toString())) {
            BEvent.post(new EventPost(replaceIdsDatas.toString(), config));
        }
    }

    public void addEvent(EventData data) {
        uploader.addEvent(data);
    }

    public void postEvent(Map<String, String> data) {
        // Tags the map with the config's topic and posts it straight to BEvent rather than through
        // the uploader queue.
        EventData eventData = new EventData(EventNames.READING_PARTY_PLAY_EVENT, data);
        BEvent.post(new EventPost(eventData, config));
    }

    public void triggerUpload() {
        BEvent.trigUploadTimer(0, 1, config);
    }

    public EventConfig getConfig() {
        return config;
    }
}
