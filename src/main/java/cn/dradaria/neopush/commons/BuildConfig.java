package cn.dradaria.neopush.commons;

/**
 * Build settings of the push module. The ticket and configuration servers are read from the
 * system properties "neopush.ticket_url" and "neopush.configuration_url", defaulting to this
 * machine.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String TICKET_URL = System.getProperty("neopush.ticket_url",
            "http://127.0.0.1:8086/neopush/ticket");
    public static final String CONFIGURATION_URL = System.getProperty("neopush.configuration_url",
            "http://127.0.0.1:8086/neopush/configuration");

    public static boolean isDebug() {
        return DEBUG;
    }
}
