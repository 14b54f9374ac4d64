package app.core;

/**
 * Hears of a crash once its log is written: logPath is the log file, emergency the short report.
 */
public interface CrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
