package app.core;

import android.support.v4.util.ArrayMap;

/** Report urls with their parameters appended, url-encoded. */
public class ReportUrls {

    public static String buildUrl(String url, ArrayMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? '&' : '?');
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(params.keyAt(i)).append('=').append(DateUtil.encode(params.valueAt(i)));
        }
        return sb.toString();
    }
}
