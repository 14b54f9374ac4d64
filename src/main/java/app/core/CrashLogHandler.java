package app.core;

import android.content.Context;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Keeps the path of the last crash log, so that it is reported at the next start.
 */
public class CrashLogHandler {

    public static final String KEY_JAVA_CRASH = "crash_log_java";
    public static final String KEY_NATIVE_CRASH = "crash_log_native";

    public static void handleJavaCrash(Context context, String logPath) {
        SPHelperTemp.getInstance().setString(KEY_JAVA_CRASH, logPath);
    }

    public static void handleNativeCrash(Context context, String logPath) {
        SPHelperTemp.getInstance().setString(KEY_NATIVE_CRASH, logPath);
    }
}
