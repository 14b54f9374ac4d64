package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Posts events to the log server now, under the topic of their config, and tells the config's
 * upload listener how it went.
 */
public class EventPost implements Runnable {
    public static final String LOG_PATH = "/log-agent/event";

    private final String mData;
    private final EventConfig mConfig;

    public EventPost(String data, EventConfig config) {
        mData = data;
        mConfig = config;
    }

    public EventPost(EventData data, EventConfig config) {
        this("[" + data.toJson() + "]", config);
    }

    @Override
    public void run() {
        boolean ok = send(mConfig, mData);
        if (mConfig != null && mConfig.getUploadListener() != null) {
            if (ok) {
                mConfig.getUploadListener().onSuccess();
            } else {
                mConfig.getUploadListener().onFail();
            }
        }
    }

    /**
     * Sends a JSON array of events; true when the server answers 200.
     */
    public static boolean send(EventConfig config, String data) {
        HttpURLConnection conn = null;
        try {
            String topic = config == null || config.getTopic() == null ? EventNames.USER_BEHAVIOR_EVENT : config.getTopic();
            int scene = config == null ? 0 : config.getScene();
            String url = URL.URL_LOG_V2 + LOG_PATH + "?topic=" + URLEncoder.encode(topic, "UTF-8") + "&scene=" + scene;
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
