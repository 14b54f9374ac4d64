package cn.dradaria.upgrade.constants;

/**
 * Upgrade server addresses. The server is a setting: the system property "upgrade.server",
 * defaulting to this machine.
 */
public class HttpConstants {
    public static String getServer() {
        return System.getProperty("upgrade.server", "http://127.0.0.1:8089");
    }

    public static String getCheckVersionURL() {
        return getServer() + "/upgrade/check_version";
    }

    public static String getVersionURLWithConfig() {
        return getServer() + "/upgrade/check_version_config";
    }

    public static String getReportURL() {
        return getServer() + "/upgrade/report";
    }
}
