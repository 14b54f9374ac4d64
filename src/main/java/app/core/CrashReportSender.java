package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * Sends a crash report to the server.
 */
public class CrashReportSender {

    public static final String URL_CRASH_REPORT = URL.URL_BASE_PHP + "/api/report/crash";

    public void send(JSONObject report) {
        if (report == null) {
            return;
        }
        try {
            new HttpChannel().post(URL.appendURLParamNoSign(URL_CRASH_REPORT), report.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }
}
