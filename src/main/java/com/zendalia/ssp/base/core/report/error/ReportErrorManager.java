/*
 * Keeps error-reporting state in a lazily created singleton: a global on/off switch and a set of
 * message substrings to filter out, both saved in shared preferences and reloaded by the
 * constructor. parseConfig, called by ReportErrorProcessor after an HTTP 200 reply, replaces both
 * from the server's JSON. buildErrorJson turns an ErrorInfo into a JSON body unless its message
 * contains a filtered substring. cacheError stores a failed request body in the error_cache table,
 * and takeCachedErrors reads every stored body back and empties the table. reportError only writes
 * the description to the debug log.
 */
package com.zendalia.ssp.base.core.report.error;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.report.db.DatabaseManager;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 异常上报管理类
 */
public class ReportErrorManager {
    /**
     * The same string names the error_cache column that cacheError writes and takeCachedErrors
     * reads.
     */
    public static final String ERROR_MSG_KEY = "error_msg";// 缓存异常msg
    private static final String SWITCH_KEY = "error_msg_switch";// 开关的key
    /**
     * Static and package-private so that ReportErrorProcessor.startProcess can read it; it stays
     * true until the constructor loads the saved value.
     */
    static boolean switchOn = true;// 异常上报开关
    private static final String LAST_POST_KEY = "lastPostEro";// 记录上次发送时间
    private static final String INSTALL_FAILED_KEY = "report_install_failed_last_time";
    private static final String ERROR_DATA_KEY = "error_msg_data";// 过滤表数据
    private static final long REPORT_INTERVAL_MS=30L*60L*1000L;//30分钟
	private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * loadFilteredMsgs clears and refills this same set in place; the reference itself is never
     * replaced.
     */
    private volatile Set<String> filteredErrorMsgs = new HashSet<String>();// 需要过滤的ero_msg
    private DatabaseManager dbManager;
    private static ReportErrorManager instance;
    private ReportErrorManager() {
        // Reading the saved switch first lets a server-sent "off" survive an app restart.
        switchOn = Utils.getPreferences().getBoolean(SWITCH_KEY, true);
        dbManager = DatabaseManager.getInstance();
        try {
            String stored = Utils.getPreferences().getString(ERROR_DATA_KEY, "");
            // No saved filter list yet, so the filter set stays empty.
            if(TextUtils.isEmpty(stored)){
                return;
            }
            // A stored value that is not a valid JSON array is logged and ignored, which leaves
            // the filter set empty.
            loadFilteredMsgs(new JSONArray(stored));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ReportErrorManager getInstance() {
        if (instance == null) {
            instance = new ReportErrorManager();
        }
        return instance;
    }

    /**
     * 记录异常信息
     *
     * @param info 异常信息
     */
    public void reportError(ErrorInfo info, int errorOrder, String errorDescrible) {
    	LogUtils.debug("reportError error_msg:" + errorDescrible);
    }
    
    /**
     * Accepts only 0 through -1279 inclusive; for example -1280 and 1 both return false.
     */
    private boolean isValidErrorCode(int code){
    	return code <=0 && code>-1280;
    }

    // 构建errorJson串
    private String buildErrorJson(ErrorInfo info) {
        // Plain substring match: the filter "timeout" drops a message such as "read timeout".
        for (String filter : filteredErrorMsgs) {
            if (info.errorMsg.contains(filter)) {
                LogUtils.warn("不发送本次错误信息 信息如下:");
                LogUtils.warn("错误码：" + info.errorCode);
                LogUtils.warn("错误信息：" + info.errorMsg);
                // Null tells the caller that this error must not be sent.
                return null;
            }
        }
        JSONStringer jsonStringer = new JSONStringer();
        try {
            // create_time is the moment the JSON is built, not the moment of the request;
            // connect_type is read live at build time.
            jsonStringer
                    .object()
                    .key("response_id").value(info.responseId)
                    .key("create_time").value(LogUtils.formatTime(System.currentTimeMillis()))
                    .key("request_time").value(info.requestTime)
                    .key("return_time").value(info.returnTime)
                    .key("connect_type").value(NetworkUtils.getConnectType())
                    .key("appId").value(info.appId)
                    .key("ad_slot_id").value(info.adSlotId)
                    .key("ad_type").value(info.adType)
                    .key("ero_code").value(info.errorCode)
                    .key("ero_msg").value(info.errorMsg)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the exception text is returned in place of JSON, so the caller
            // still gets a non-null string.
            return e.toString();
        }
        return jsonStringer.toString();
    }

    /**
     * 解析广告返给SDK的配置
     */
    void parseConfig(String body) {
        // Any exception aborts the rest. A missing "swich" leaves both switch and filters
        // unchanged; a missing "emgSwich" updates the switch but keeps the old filters.
        try {
            JSONObject jsonObject = new JSONObject(body);
            // 异常上报开关
            String switchValue = jsonObject.getString("swich");
            // Only the exact string "1" turns reporting on; "0", "true" or any other value turns
            // it off.
            setSwitchOn("1".equals(switchValue));
            // 异常过滤表
            JSONArray filterArray = jsonObject.getJSONArray("emgSwich");
            // The array is saved before it is loaded so that the constructor restores the same
            // list on the next start.
            Utils.getPreferences().edit().putString(ERROR_DATA_KEY, filterArray.toString()).commit();
            loadFilteredMsgs(filterArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置异常上报的总开关
     */
    private void setSwitchOn(boolean on) {
        // Skips the preference write when the value does not change.
        if (ReportErrorManager.switchOn == on) {
            return;
        }
        ReportErrorManager.switchOn = on;
        Utils.getPreferences().edit().putBoolean(SWITCH_KEY, on).commit();
    }

    /**
     * 根据String数组加载需要过滤的ero_msg
     */
    private void loadFilteredMsgs(JSONArray filterArray) {
        // Clearing first means that a null or empty array removes every filter.
        filteredErrorMsgs.clear();
        if (filterArray == null || filterArray.length() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < filterArray.length(); i++) {
                // If reading one element fails, the entries added before it stay in the set.
                filteredErrorMsgs.add(filterArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出缓存,并删除原纪录
     */
    private synchronized Set<String> takeCachedErrors() {
        // A set, so identical cached bodies collapse into one entry.
        Set<String> errors = new HashSet<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            cursor = db.query("error_cache", new String[]{"_id", "error_msg"}, null, null, null, null,
                    null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    errors.add(cursor.getString(cursor.getColumnIndex("error_msg")));
                    cursor.moveToNext();
                }
            }
            // Every row is deleted after the read; if the query throws, the delete is skipped and
            // the rows stay.
            db.delete("error_cache", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(cursor);
            // Runs on every path so that each openDatabase is matched by one closeDatabase.
            dbManager.closeDatabase();
        }
        return errors;
    }

    /**
     * The insert is serialized on DatabaseManager.class, the same lock
     * ReportExceptionManager.saveException uses. The database is opened before that lock is taken
     * and closed inside it.
     */
    void cacheError(String msg) {
        SQLiteDatabase db = dbManager.openDatabase();
        synchronized (DatabaseManager.class) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(ERROR_MSG_KEY, msg);
                db.insert("error_cache", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.closeDatabase();
            }
        }
    }

    public synchronized void flush() {
    }

    public synchronized void stop() {
    }
}
