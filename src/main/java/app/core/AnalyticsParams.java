package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch and page timings shared between the welcome screen, the shelf and the reader, and the
 * analytics events built from them.
 */
public class AnalyticsParams {

    public static long launchTime;
    public static long appStartTime;
    public static long welcomeStartTime;
    public static long welcomeShowTime;
    public static long permissionTime;
    public static long authStartTime;
    public static long adStartTime;
    public static long secondAdStartTime;
    public static long adExposeTime;
    public static long screenFailTime;
    public static long startTime;
    public static long openStartTime;
    public static long openTime;
    public static String openFrom = "";
    public static String startMode = "0";
    public static String startType = "";
    public static String pageName = "";
    public static String publishPointFlag;
    public static int currentBookType;
    public static boolean readBookPending;
    public static boolean pendingReadBookReport;
    public static boolean mainExposed;
    public static boolean skipNextMainExpose;
    public static boolean idleReported;
    public static boolean isTabClick;
    private static boolean similarClicked;

    /** Reads how the app was started: from the launcher ("0"), a push, or a link ("1"). */
    public static void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean launcher = Intent.ACTION_MAIN.equals(intent.getAction());
        startMode = launcher ? "0" : "1";
        String pushId = intent.getStringExtra("pushId");
        if (!TextUtils.isEmpty(pushId)) {
            startType = "push";
        } else if (intent.getData() != null) {
            startType = "deeplink";
        } else {
            startType = launcher ? "launcher" : "other";
        }
        pageName = intent.getStringExtra("pageName") == null ? "" : intent.getStringExtra("pageName");
    }

    /** The start timings as extra data for the launch events. */
    public static Map<String, Object> getExtData() {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("start_mode", startMode);
        ext.put("start_type", startType);
        if (launchTime > 0) {
            ext.put("launch_time", launchTime);
        }
        if (appStartTime > 0) {
            ext.put("app_start_time", appStartTime);
        }
        if (welcomeStartTime > 0 && launchTime > 0) {
            ext.put("launch_to_welcome_time", welcomeStartTime - launchTime);
        }
        return ext;
    }

    public static void clear() {
        appStartTime = 0;
        welcomeStartTime = 0;
        welcomeShowTime = 0;
        permissionTime = 0;
        authStartTime = 0;
        adStartTime = 0;
        secondAdStartTime = 0;
        adExposeTime = 0;
        screenFailTime = 0;
        openStartTime = 0;
        openTime = 0;
        readBookPending = false;
        pendingReadBookReport = false;
    }

    public static void recordOpenTime(long time, String from) {
        openTime = time;
        openStartTime = time;
        openFrom = from;
        idleReported = false;
    }

    public static void setSimilarClicked(boolean clicked) {
        similarClicked = clicked;
    }

    public static boolean isSimilarClicked() {
        return similarClicked;
    }

    public static String getString(Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }

    public static String getBookType(int bookSrc) {
        return String.valueOf(bookSrc);
    }

    public static void putSource(HashMap<String, String> map, String source) {
        map.put("source", source);
    }

    public static void putAdPosition(HashMap<String, String> map, String position) {
        map.put("position", position);
    }

    public static void appendVideoParams(HashMap<String, String> map, String position) {
        putSource(map, position);
        putAdPosition(map, position);
    }

    public static void setMainEvent(HashMap<String, String> params) {
        BEvent.event("main_page", params);
    }

    private static Map<String, String> params(String cliResType, String bookId, String bookName, String block,
                                              String position, String pageType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cli_res_type", cliResType);
        map.put("page_key", bookId);
        map.put("page_name", bookName);
        map.put("block", block);
        map.put("position", position);
        map.put("page_type", pageType);
        return map;
    }

    public static void report(String event, String bookId, String bookName, String block, String position, String pageType) {
        BEvent.event(event, params(event, bookId, bookName, block, position, pageType));
    }

    public static void reportEvent(String event, String bookId, String bookName, String block, String position,
                                   String pageType) {
        report(event, bookId, bookName, block, position, pageType);
    }

    public static void trackShare(String event, String bookId, String bookName, String block, String position,
                                  String pageType) {
        report(event, bookId, bookName, block, position, pageType);
    }

    public static void report(String event, JSONObject json) {
        BEvent.event(event, json == null ? "" : json.toString());
    }

    public static void trackPullTip() {
        BEvent.event("bookshelf_pull_tip");
    }

    public static void onRemindTagShow(String bookId, String bookName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bid", bookId);
        map.put("bname", bookName);
        BEvent.event("remind_tag_show", map);
    }

    public static void exposeChapterFooterAd(String bookId, String chapterIndex, String chapterName, Object adText) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bid", bookId);
        map.put("cid", chapterIndex);
        map.put("cname", chapterName);
        map.put("content", String.valueOf(adText));
        BEvent.event("chapter_footer_ad_show", map);
    }

    public static void reportChapterEnd(String bookId, String bookName, int chapter, int chapterCount) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bid", bookId);
        map.put("bname", bookName);
        map.put("cid", String.valueOf(chapter));
        map.put("count", String.valueOf(chapterCount));
        BEvent.event("chapter_end", map);
    }

    public static void reportTaskShow(String taskId, String taskName, Object task) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id", taskId);
        map.put("task_name", taskName);
        map.put("content", String.valueOf(task));
        BEvent.event("task_show", map);
    }

    public static void reportVideoTask(Object task) {
        BEvent.event("video_task_show", String.valueOf(task));
    }

    public static void reportVideoShow(int videoId) {
        BEvent.event("video_show", String.valueOf(videoId));
    }
}
