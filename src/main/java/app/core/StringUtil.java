package app.core;

import java.net.URLEncoder;
import java.util.Map;

/** Null-safe string checks. */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNull(String str) {
        return str == null;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isNullOrBlank(String str) {
        return isBlank(str);
    }

    /** Empty, or the text "null" as servers send it for a missing value. */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmptyNull(str);
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String toSafeString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /** cur as a whole percentage of total; "0" when total is not positive. */
    public static String getPercent(int cur, int total) {
        if (total <= 0) {
            return "0";
        }
        return String.valueOf((int) (cur * 100L / total));
    }

    /** Appends the parameters url-encoded to url, after '?' or '&'. */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (first) {
                sb.append('?');
                first = false;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }
}
