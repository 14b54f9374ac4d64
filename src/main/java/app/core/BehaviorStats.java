package app.core;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Behaviour statistics of the readers: clicks and shows with their page (type, name, key) and
 * the clicked resource (type, name, id, position), handed to BEvent.
 */
public class BehaviorStats {

    private static ArrayMap<String, String> params(String pageType, String pageName, String pageKey, String resType,
            String resName, String resId, String resPos) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", resType);
        map.put("cli_res_name", resName);
        map.put("cli_res_id", resId);
        map.put("cli_res_pos", resPos);
        return map;
    }

    /** A click; block names the part of the page the resource is in, when there is one. */
    public static void reportClick(String pageType, String pageName, String pageKey, String resType, String resName,
            String resId, String resPos, String block) {
        logEventWithExtras(pageType, pageName, pageKey, resType, resName, resId, resPos, block, null);
    }

    public static void trackClick(String pageType, String pageName, String pageKey, String resType, String resName,
            String resId, String resPos, String block) {
        reportClick(pageType, pageName, pageKey, resType, resName, resId, resPos, block);
    }

    public static void logEvent(String pageType, String pageName, String pageKey, String resType, String resName,
            String resId, String resPos, String block) {
        reportClick(pageType, pageName, pageKey, resType, resName, resId, resPos, block);
    }

    public static void logEventWithExtras(String pageType, String pageName, String pageKey, String resType, String resName,
            String resId, String resPos, String block, SimpleArrayMap<String, String> extras) {
        ArrayMap<String, String> map = params(pageType, pageName, pageKey, resType, resName, resId, resPos);
        if (block != null) {
            map.put("block_type", block);
        }
        if (extras != null) {
            map.putAll(extras);
        }
        BEvent.clickEvent(map, true, null);
    }

    /** The reader's menu was shown. */
    public static void reportMenuShow(String bookName, String bookKey, String menu) {
        BEvent.showEvent(params("reading", bookName, bookKey, "menu", menu, "", ""), true, null);
    }

    /** An event with its page and the value of what happened (e.g. a fee page shown or bought). */
    public static void event(String eventId, String pageName, String pageKey, String type, String value) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("type", type);
        map.put("value", value);
        BEvent.event(eventId, map);
    }

    public static void onPhoneBound() {
        BEvent.event("phone_bound");
    }

    private static void menuClick(String bookId, String bookName, String resType) {
        reportClick("reading", bookName, bookId, resType, resType, "", "", "menu");
    }

    public static void onNightModeClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "night");
    }

    public static void onDayModeClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "day");
    }

    public static void onBrightnessMenuClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "brightness");
    }

    public static void onSettingMenuClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "setting");
    }

    public static void onSysBrightSwitch(String bookId, String bookName) {
        menuClick(bookId, bookName, "sys_bright");
    }

    public static void onProtectEyesSwitch(String bookId, String bookName) {
        menuClick(bookId, bookName, "protect_eyes");
    }

    public static void onFontClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "font");
    }

    public static void onCustomStyleClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "style_custom");
    }

    public static void onFreshStyleClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "style_fresh");
    }

    public static void onWebStyleClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "style_web");
    }

    public static void onPublishStyleClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "style_publish");
    }

    public static void onDefaultStyleClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "style_default");
    }

    public static void onThemeBg1Click(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_bg1");
    }

    public static void onThemeBg2Click(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_bg2");
    }

    public static void onThemeBg3Click(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_bg3");
    }

    public static void onThemePagerClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_pager");
    }

    public static void onThemeEyeCareClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_eye_care");
    }

    public static void onThemeDefaultClick(String bookId, String bookName) {
        menuClick(bookId, bookName, "theme_default");
    }
}
