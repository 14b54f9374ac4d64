package com.torbedor.iReader.tools;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: Android's Log under the app's tag. Debug and info lines are written only when
 * debugging is on; errors always are.
 */
public class LOG {

    public static final String TAG = "iReader";

    private static boolean sDebuggable = false;
    private static boolean sErrMonitor = false;
    private static long sLastTime = 0;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    /** From now on errors are also kept in the log file. */
    public static void enableErrMonitor() {
        sErrMonitor = true;
    }

    public static void D(String tag, String msg) {
        if (sDebuggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void I(String tag, String msg) {
        if (sDebuggable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        if (sErrMonitor) {
            log2File(tag, msg);
        }
    }

    public static void E(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        if (sErrMonitor) {
            log2File(tag, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void d(String msg) {
        D(TAG, msg);
    }

    public static void i(String msg) {
        I(TAG, msg);
    }

    public static void e(String msg) {
        E(TAG, msg);
    }

    public static void e(Throwable tr) {
        E(TAG, tr == null ? "null" : tr.toString(), tr);
    }

    public static void e(String msg, Throwable tr) {
        E(TAG, msg, tr);
    }

    /** Logs msg with the milliseconds passed since the previous call. */
    public static void time(String msg) {
        long now = SystemClock.elapsedRealtime();
        long passed = sLastTime == 0 ? 0 : now - sLastTime;
        sLastTime = now;
        D(TAG + "_time", msg + " +" + passed + "ms");
    }

    /** The running application, found without depending on the app's classes. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Appends a dated line to log.txt in the app's files directory. */
    public static synchronized void log2File(String tag, Object msg) {
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        FileWriter writer = null;
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            writer = new FileWriter(new File(dir, "log.txt"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + tag + ": " + msg + "\n");
        } catch (Throwable e) {
            Log.e(TAG, "log2File", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    }
}
