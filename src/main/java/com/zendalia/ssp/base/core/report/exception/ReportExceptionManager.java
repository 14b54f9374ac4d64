/*
 * Catches uncaught crashes whose stack trace mentions the app's package and stores them in the
 * exception_cache table for later upload. install saves the previous default handler and puts the
 * singleton in its place. uncaughtException turns the throwable and its causes into text, skips
 * traces without the package name or equal to the last one, wraps the text in JSON with device and
 * SDK fields, and saves it. On every path it then passes the crash to the previous handler, if
 * there is one. reportExceptions starts a ReportExceptionProcessor on this manager's TaskManager.
 * ReportExceptionTask reads rows through loadExceptions, and the processor calls clearExceptions
 * after a successful upload.
 */
package com.zendalia.ssp.base.core.report.exception;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.frame.schedule.TaskManager;
import com.zendalia.ssp.base.core.report.db.DatabaseManager;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 异常上报管理类
 */
public class ReportExceptionManager implements Thread.UncaughtExceptionHandler {
   /**
    * Preference holding an int that ReportExceptionProcessor compares with the current network
    * type; it defaults to 0.
    */
   public static final String SWITCH_KEY = "is_report_crash_log_switch";
    public static final String EXCEPTION_MSG_KEY = "exception_msg";
    /**
     * Time of the last successful upload; ReportExceptionProcessor writes it and checks it.
     */
    static final String LAST_TIME_KEY = "report_exception_last_time";
    static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * Only the most recent trace is remembered, so the crash sequence A, B, A saves A twice.
     */
    private String lastLog = "";
    /**
     * Null until install runs, or if no default handler was set at that time.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private DatabaseManager dbManager;
    private volatile TaskManager taskManager;
    private static ReportExceptionManager instance;
    private ReportExceptionManager() {
        dbManager = DatabaseManager.getInstance();
        // Created once and reused by every reportExceptions call.
        taskManager = new TaskManager();
    }

    public synchronized static ReportExceptionManager getInstance() {
        if (instance == null) {
            instance = new ReportExceptionManager();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            String threadLog = stackTraceToString(e);
            LogUtils.debug("threadLog:" + threadLog);
            // Traces that never mention the app's package are passed on without being saved.
            if (!threadLog.contains(Utils.getPackageName())) {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
                return;
            }
            // A trace identical to the previous one is passed on without being saved again.
            if (lastLog.equals(threadLog)) {
                LogUtils.warn("重复捕获相同LOG,中断上报");
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
                return;
            }
            // lastLog is set before saving, so a trace that fails to save is not retried if it
            // repeats.
            lastLog = threadLog;
            String reportJson = buildReportJson(lastLog);
            saveException(reportJson);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Exception e2) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * 注册到Thread
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    /**
     * 异常堆栈信息转换成String
     *
     */
    public String stackTraceToString(Throwable e) {
        StringBuilder result = new StringBuilder();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace already includes the "Caused by" sections, and the loop below prints
        // each cause again as a full trace of its own.
        e.printStackTrace(printWriter);
        Throwable throwable = e.getCause();
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        result.append(stringWriter.toString());
        // Closing the PrintWriter also closes the StringWriter; its text was already copied above.
        FileUtils.closeQuietly(printWriter);
        return result.toString();
    }

    // 构造崩溃日志JSON串
    private String buildReportJson(String splitLog) {
        JSONStringer stringer = new JSONStringer();
        try {
            // net_type is written as a string, and current_time as epoch milliseconds taken when
            // the JSON is built.
            stringer.object().key("svr").value(Config.sdkVersion)
                    .key("device").value(Config.getDeviceBrand()).key("cuid")
                    .value(Config.getCuid()).key("client_id")
                    .value(Config.getUserAgent()).key("device_id").value(Config.getRomVersion())
                    .key("app_id").value(Config.appId)
                    .key("ovr").value(Config.getMacAddress())
                    .key("info_ms").value(Config.getImei())
                    .key("os_id").value(Config.getOsId())
                    .key("net_type").value("" + NetworkUtils.getConnectType())// 网络信息
                    .key("sn").value(Config.sdkName)
                    .key("os_level").value(Config.getDeviceCode())
                    .key("channel_id").value(Config.channelId)
                    .key("error_info").value(splitLog)
                    .key("current_time").value(System.currentTimeMillis())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }

    // 存入缓存
    private synchronized void saveException(String log) {
        // Also serialized on DatabaseManager.class, the lock ReportErrorManager.cacheError uses;
        // the method itself is synchronized on this manager.
        SQLiteDatabase db = dbManager.openDatabase();
        synchronized (DatabaseManager.class) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(EXCEPTION_MSG_KEY, log);
                db.insert("exception_cache", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * 一次性读取表中所有数据 key value
     */
    synchronized Map<String, String> loadExceptions() {
        // Keys are each row's _id as a string, and values are the stored JSON text.
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            cursor = db.query("exception_cache", new String[]{"_id", "exception_msg"}, null, null, null, null,
                    null);
            // The do-while after moveToFirst visits each row once; an empty table leaves the map
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    map.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // Errors are swallowed, so the caller gets whatever rows were read before the failure.
            FileUtils.closeQuietly(cursor);
            dbManager.closeDatabase();
        }
        return map;
    }

    /**
     * 崩溃日志上传成功清除 这一次读取的数据
     *
     */
    synchronized void clearExceptions() {
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            // Deletes every row, including any saved after loadExceptions read the table.
            db.delete("exception_cache", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
    }

    // 上报一次崩溃日志
    public void reportExceptions() {
        // Each call builds a new processor, whose startProcess applies the network and one-day
        // checks.
        ReportExceptionProcessor processor = new ReportExceptionProcessor();
        processor.setTaskManager(taskManager);
        processor.startProcess();
    }
}
