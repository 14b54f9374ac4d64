package app.core;

import android.text.TextUtils;

/**
 * Last touch of a page address before the WebView loads it: a bare "www." address gets https.
 */
public class UrlProcessor {

    public static String process(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("www.")) {
            return "https://" + url;
        }
        return url;
    }
}
