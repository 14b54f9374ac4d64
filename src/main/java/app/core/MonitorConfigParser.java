package app.core;

import org.json.JSONObject;

/**
 * Reads the monitor setting of a developer's device: {"monitor": true} turns the error monitor on.
 */
public class MonitorConfigParser {

    public boolean parse(String config) {
        try {
            return new JSONObject(config).optBoolean("monitor", false);
        } catch (Exception e) {
            return false;
        }
    }
}
