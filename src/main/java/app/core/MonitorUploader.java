package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Sends a monitoring record (JSON, e.g. {"user_id": ...}) that a web page asked for
 * (JavascriptAction.uploadMonitorLog).
 */
public class MonitorUploader {
    // Endpoint not known from the original.
    public static final String PATH = "/zyuc/monitor/upload";

    private final String data;

    private MonitorUploader(String data) {
        this.data = data;
    }

    public static MonitorUploader create(String data) {
        return new MonitorUploader(data);
    }

    public void upload() {
        new HttpChannel().postUrlString(URL.appendURLParam(URL.URL_BASE_PHP + PATH), data);
    }
}
