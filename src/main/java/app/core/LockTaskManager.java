package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/**
 * Sharing and start-up settings sent by the server ("share_config" preferences): WeChat mini
 * program paths, the domain replacement of shared links, and which tab the app returns to after a
 * long absence.
 */
public class LockTaskManager {
    private static final String PREF_NAME = "share_config";
    private static final long DEFAULT_LOCATION_TAB_MS = 30 * 60 * 1000L;

    private static String sJsMiniPath = "";

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The mini program page a web page asked to share next; "" once used. */
    public static String getJsMiniProPath() {
        return sJsMiniPath;
    }

    public static void setJsMiniPath(String path) {
        sJsMiniPath = path == null ? "" : path;
    }

    public static boolean shouldShareMiniPro() {
        return prefs().getBoolean("share_mini_pro", false) && !TextUtils.isEmpty(getWxOriginId());
    }

    public static String getWxOriginId() {
        return prefs().getString("wx_origin_id", "");
    }

    /** The mini program page of a book; "{bookId}" stands for the book. */
    public static String getBookDetailMiniProPath() {
        return prefs().getString("book_detail_mini_path", "");
    }

    /** "mine", "story", "discover", "publish", "bookshelf" or "". */
    public static String getLocationTabKey() {
        return prefs().getString("location_tab_key", "");
    }

    public static long getLocationTabMilliSecond() {
        return prefs().getLong("location_tab_ms", DEFAULT_LOCATION_TAB_MS);
    }

    public static boolean isReplaceEnabled() {
        return !TextUtils.isEmpty(prefs().getString("replace_host", ""));
    }

    /** "all" or the name of one share platform. */
    public static String getReplacePlatform() {
        return prefs().getString("replace_platform", "");
    }

    /**
     * The link with its host swapped for the configured one.
     */
    public static String replaceUrl(String url) {
        String host = prefs().getString("replace_host", "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        return uri.buildUpon().encodedAuthority(host).build().toString();
    }
}
