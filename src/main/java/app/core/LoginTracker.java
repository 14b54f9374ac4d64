package app.core;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/**
 * Analytics of the login page: which page (verification code or password) is shown, the login
 * mode, and the clicks on it. pageInfo is the page description handed to the page tracker.
 */
public class LoginTracker {

    public static final String PCODE_PAGE = "pcode_login";
    public static final String PASSWORD_PAGE = "password_login";

    public static Bundle pageInfo = new Bundle();
    private static int loginMode;

    public static final String CHANGE_PASSWORD_PAGE = "change_password";

    /** @param page 0 for the code page, 1 for the password page, 2 for changing the password */
    public static void setPage(int page) {
        pageInfo.putString("page", page == 1 ? PASSWORD_PAGE : page == 2 ? CHANGE_PASSWORD_PAGE : PCODE_PAGE);
        pageInfo.putString("page_type", "login");
    }

    public static void updateLoginMode(int mode) {
        loginMode = mode;
    }

    public static void trackClick(String name) {
        Map<String, String> map = base();
        map.put("cli_res_type", "button");
        map.put("cli_res_name", name);
        BEvent.clickEvent(map, true, null);
    }

    public static void trackPageShow(int page) {
        setPage(page);
        BEvent.showEvent(base(), true, null);
    }

    public static void trackPcodePageShow() {
        trackPageShow(0);
    }

    public static void trackPasswordPageShow() {
        trackPageShow(1);
    }

    public static void trackPrivacyChecked(int page) {
        setPage(page);
        trackClick("同意隐私协议");
    }

    public static void trackPrivacyUnchecked(int page) {
        setPage(page);
        trackClick("取消同意隐私协议");
    }

    private static Map<String, String> base() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page_type", "login");
        map.put("page_name", AnalyticsParams.getString(pageInfo, "page"));
        map.put("login_mode", String.valueOf(loginMode));
        return map;
    }
}
