/*
 * Sends app analytics through the SensorsDataAPI singleton and attaches page context to every
 * event. initSensors starts the SDK with the log endpoint and registers static and per-event super
 * properties. The shared originPageInfo bundle holds the current page and the page the user came
 * from; setPageInfo moves the current page into the from_* keys. track2 copies those six keys into
 * any event that lacks them. The track* helpers each build one property object, drop bad
 * durations, and pass through track2, which does nothing while AnalyticsSwitch is off.
 */
package app.core;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.analytics.SAConfigOptions;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.analytics.SensorsDataDynamicSuperProperties;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.CollectionPageInfo;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    // 日志上报路径
    public static final String LOG_PATH = "/log-agent/sensorlog";
    // 悬浮窗口事件
    public static final String EVENT_POPUP_FLOAT = "popup_Float";
    // 点击悬浮窗口事件
    public static final String EVENT_CLICK_FLOAT = "click_Float";
    // 点击tab 事件
    public static final String EVENT_CLICK_TAB = "click_Tab";
    // 点击搜索事件
    public static final String EVENT_CLICK_SEARCH = "click_Search";

    /**
     * Current page context, read by putIfAbsent and isSamePage and replaced by either setPageInfo.
     * It starts empty, so the first setPageInfo records every from_* key as "none".
     */
    public static Bundle originPageInfo = new Bundle();
    /**
     * Evaluated once, when the class initializes.
     */
    public static final String LOG_URL = URL.URL_LOG_V2 + LOG_PATH;

    public static void putIfAbsent(JSONObject obj, String key) throws Exception {
        // Fills the key from originPageInfo only when the event has no value or an empty one, so a
        // page the caller set explicitly wins over the stored context.
        if (!obj.has(key) || TextUtils.isEmpty(obj.getString(key))) {
            obj.put(key, TrackUtil.getPageValue(originPageInfo, key));
        }
    }

    public static void initSensors(Application app) {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        // Events go to LOG_URL with flush bulk size 100, flush interval 15000 ms and a cache cap
        // of 1024 * 1024 * 32 = 33554432.
        SAConfigOptions options = new SAConfigOptions(LOG_URL);
        options.setAutoTrackEventType(3)
                .enableLog(false)
                .enableJavaScriptBridge(false)
                .setFlushBulkSize(100)
                .setFlushInterval(15000)
                .setMaxCacheSize(1024 * 1024 * 32L)
                .enableTrackScreenOrientation(true);
        SensorsDataAPI.startWithConfigOptions(app, options);
        // Super properties are registered only after the shared instance has been started.
        registerSuperProperties2();
    }

    /**
     * A key missing from bundle reads as "", but one missing from originPageInfo reads as null. A
     * key absent on both sides therefore counts as a different page.
     */
    public static boolean isSamePage(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // All six keys must match, the from_* ones included, for the bundle to count as the stored
        // page.
        if (!bundle.getString("page", "").equals(originPageInfo.getString("page")) ||
                !bundle.getString("page_type", "").equals(originPageInfo.getString("page_type")) ||
                !bundle.getString("page_key", "").equals(originPageInfo.getString("page_key")) ||
                !bundle.getString("from_page", "").equals(originPageInfo.getString("from_page")) ||
                !bundle.getString("from_page_type", "").equals(originPageInfo.getString("from_page_type")) ||
                !bundle.getString("from_page_key", "").equals(originPageInfo.getString("from_page_key"))) {
            return false;
        }
        return true;
    }

    public static void registerSuperProperties2() {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        try {
            JSONObject o = new JSONObject();
            // The static super properties are a fixed version string and the project name,
            // registered once per call.
            o.put("version_code", String.valueOf(75515));
            o.put("$project", getProject());
            SensorsDataAPI.sharedInstance().registerSuperProperties(o);
        } catch (JSONException e) {
            LOG.e(e);
        }

        // The callback builds a fresh object each time it is called, so login state, user name and
        // channel reflect the moment it runs. It returns null when any lookup throws.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("channel_id", Device.channel);
                    properties.put("is_login", PluginRely.isLoginSuccess());
                    properties.put("device_id", TrackUtil.getDeviceId(BEvent.getAppContext()));
                    properties.put("app_platform", Device.appVersion);
                    properties.put("inner_version", Device.APP_UPDATE_VERSION);

                    // zy_login_id prefers getUserName. When that is empty it falls back to
                    // getUserNameNonNull, and when both are empty the key is left out.
                    if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                        if (!TextUtils.isEmpty(Account.getInstance().getUserNameNonNull())) {
                            properties.put("zy_login_id", Account.getInstance().getUserNameNonNull());
                        }
                    } else {
                        properties.put("zy_login_id", Account.getInstance().getUserName());
                    }
                    properties.put("oaid", DeviceInfor.getOaid());
                    // The Android ID is sent only after HashUtil.hash, not raw.
                    properties.put("android_id", HashUtil.hash(DeviceInfor.getAndroidId()));
                    properties.put("app_id", DeviceInfor.getApkPackageName());
                    properties.put("brand", Build.BRAND);
                    return properties;
                } catch (Exception e) {
                    LOG.e(e);
                    return null;
                }
            }
        });

    }

    public static void sendDataNow() {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * Blocking counterpart of sendDataNow.
     */
    public static void sendDataNowSync() {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        SensorsDataAPI.sharedInstance().flushSync();
    }

    public static void trackAppInstall2() {
        try {
            // The switch check sits inside the try, so an exception from the install call is
            // logged rather than thrown.
            if (!AnalyticsSwitch.isEnabled()) {
                return;
            }

            SensorsDataAPI.sharedInstance().trackAppInstall(null);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void trackDownloadChapter(int bookId, int chapterId, long time) {
        // Non-positive durations are dropped without sending anything.
        if (time <= 0) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("book_id", bookId);
            properties.put("book_type", TrackUtil.bookType);
            properties.put("chapter_id", chapterId);
            properties.put("duration", time);

            track2("dev_Download_Chapter", properties);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void trackDownloadDrm(String bookId, String chapterId, long time, boolean isComic) {
        if (time <= 0) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("is_cartoon", isComic);
            properties.put("duration", time);

            track2("dev_Download_Drm", properties);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void trackJumpToLandingPage(String launchType, String landingPageName, long time) {
        if (TextUtils.isEmpty(launchType) || TextUtils.isEmpty(landingPageName) || time <= 0) {
            return;
        }

        // launchTime is cleared only once the inputs pass the check, even if building or sending
        // the event fails afterwards.
        TrackUtil.launchTime = 0;
        JSONObject properties = new JSONObject();
        try {
            properties.put("launch_type", launchType);
            properties.put("landing_page_name", landingPageName);
            // is_create_app is true whenever TrackUtil.appCreateTime holds a non-zero value.
            properties.put("is_create_app", TrackUtil.appCreateTime != 0);
            properties.put("duration", time);

            track2("dev_Jump_To_Landing_Page", properties);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void track2(String event, JSONObject properties) {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(event) || properties == null) {
            return;
        }

        try {
            // The caller's properties object is filled in place with the six page keys, so reusing
            // it for another event carries these values along.
            putIfAbsent(properties, "page_key");
            putIfAbsent(properties, "page");
            putIfAbsent(properties, "page_type");
            putIfAbsent(properties, "from_page_key");
            putIfAbsent(properties, "from_page");
            putIfAbsent(properties, "from_page_type");

            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            // Failures are printed rather than logged through LOG, and never reach the caller.
            e.printStackTrace();
        }
    }

    public static void track(String event, JSONObject properties) {
        track2(event, properties);
    }

    public static void trackPushClick(String id, String title, String msg, String action, String actionData) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("push_id", id);
            properties.put("push_title", title);
            properties.put("push_content", msg);
            properties.put("push_action", action);
            properties.put("push_data", actionData);
            properties.put("is_create_app", TrackUtil.appCreateTime != 0);

            track2("dev_Push_Click", properties);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void trackPushJump(String id, String title, String msg, String actionData, String action) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("push_id", id);
            properties.put("push_title", title);
            properties.put("push_content", msg);
            properties.put("push_data", actionData);
            properties.put("push_action", action);
            // This is the time since the push click: a click at 1000 ms and a jump at 1750 ms
            // gives 750. pushClickTime is then zeroed, so a later jump without a new click sends
            // no time_to_jump.
            if (TrackUtil.pushClickTime > 0) {
                properties.put("time_to_jump", System.currentTimeMillis() - TrackUtil.pushClickTime);
                TrackUtil.pushClickTime = 0;
            }
            properties.put("is_create_app", TrackUtil.appCreateTime != 0);

            track2("dev_Jump_To_Push_Landing_Page", properties);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void reportOpenTime(String id, String type, long time, String source, boolean isComic) {
        trackJumpToReadPage(id, type, time, source, isComic);
    }

    public static void trackJumpToReadPage(String id, String type, long time, String source, boolean isComic) {
        if (time <= 0 || TextUtils.isEmpty(source)) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("book_id", id);
            properties.put("book_type", type);
            properties.put("is_cartoon", isComic);
            // tab is added only for reads opened from the bookstore, using the tab label current
            // at send time.
            if ("bookstore".equals(source)) {
                properties.put("tab", PluginRely.getCurrentTabText());
            }
            properties.put("to_read_source", source);
            // is_try_listener is always false here.
            properties.put("is_try_listener", false);
            properties.put("duration", time);

            track2("dev_Jump_To_Readpage", properties);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** Sent once per start: the flag stops further reports until AnalyticsParams resets it. */
    public static void reportIdleTime(long time) {
        // The flag is set before the duration check, so a non-positive time still marks the report
        // as done without sending anything.
        AnalyticsParams.idleReported = true;
        trackJumpToBookshelfNoNet(time);
    }

    public static void trackJumpToBookshelfNoNet(long time) {
        if (time <= 0) {
            return;
        }

        // This clears the same launchTime that trackJumpToLandingPage clears.
        TrackUtil.launchTime = 0;
        JSONObject properties = new JSONObject();
        try {
            properties.put("is_create_app", TrackUtil.appCreateTime != 0);
            properties.put("duration", time);

            track2("dev_Jump_To_Bookshelf_When_Nonet", properties);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void setLoginId(String userId) {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }

        // Empty IDs are ignored, so a blank user never reaches login.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        SensorsDataAPI.sharedInstance().login(userId);
    }

    public static void setPageInfo(CollectionPageInfo pageInfo) {
        Bundle bundle = new Bundle();
        // The old current page becomes the from_* page, and keys never set read as "none".
        // Example: a stored page shelf of type tab gives from_page shelf and from_page_type tab,
        // with pageInfo as the new current page.
        bundle.putString("from_page_type", originPageInfo.getString("page_type", "none"));
        bundle.putString("from_page", originPageInfo.getString("page", "none"));
        bundle.putString("from_page_key", originPageInfo.getString("page_key", "none"));
        bundle.putString("page_type", pageInfo.pageType);
        bundle.putString("page", pageInfo.page);
        bundle.putString("page_key", pageInfo.pageKey);
        originPageInfo = bundle;
    }

    public static void setPageInfo(Bundle bundle) {
        // A bundle that already matches the stored context is ignored, so a repeat call does not
        // overwrite from_* with the page itself.
        if (isSamePage(bundle)) {
            return;
        }
        // The caller's bundle is edited and then kept as the stored context itself. Later changes
        // the caller makes to it therefore also change originPageInfo.
        bundle.putString("from_page_type", originPageInfo.getString("page_type", "none"));
        bundle.putString("from_page", originPageInfo.getString("page", "none"));
        bundle.putString("from_page_key", originPageInfo.getString("page_key", "none"));
        originPageInfo = bundle;
    }

    public static String getProject() {
        return "TorbeDor";
    }
}
