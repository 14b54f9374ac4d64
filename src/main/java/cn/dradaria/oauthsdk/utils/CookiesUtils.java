package cn.dradaria.oauthsdk.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class CookiesUtils {
    /** Drops every WebView cookie, so the next web authorization starts signed out. */
    public static void clearCookies(Context context) {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }
}
