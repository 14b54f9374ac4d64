package app.core;

import com.torbedor.iReader.app.URL;

/** What the ad schedule request asks for, and where it is sent. */
public class AdConfig {
    public static String scheduleUrl = URL.URL_BASE_PHP + "/ad/api/schedule";
    public static int[] supportPlatforms = new int[0];
    public static int[] supportAdTypes = new int[0];
    public static String[] supportPositions = new String[0];
}
