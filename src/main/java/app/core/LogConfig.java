/*
 * Holds global static switches for log levels, plus a tag and a separator used to format messages.
 * Each level method builds logTag + separator + msg only when its level flag and the master
 * enabled flag are both on. Only the error methods write to android.util.Log. setEnabled sets the
 * master flag and all five level flags together, while each per-level setter changes one flag.
 */
package app.core;

import android.util.Log;

public class LogConfig {
    /**
     * Tag that error and logException write under; it is separate from logTag, which is put at the
     * front of the message text.
     */
    public static final String LOG_TAG_PREFIX = "mcssdk---";
    public static boolean infoOn = true;
    public static boolean debugOn = false;
    public static boolean warnOn = true;
    public static boolean errorOn = true;
    public static boolean traceOn = false;
    public static String logTag = "MCS";
    /**
     * Master switch checked together with the level flag by the level methods. errorThrowable and
     * logException check errorOn alone.
     */
    public static boolean enabled = true;
    public static String separator = "-->";

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the master switch and every level flag to the same value, overriding earlier per-level
     * settings. Passing true therefore also turns on debug and trace, which start off.
     */
    public static void setEnabled(boolean b) {
        enabled = b;
        debugOn = b;
        infoOn = b;
        traceOn = b;
        warnOn = b;
        errorOn = b;
    }

    public static String getSeparator() {
        return separator;
    }

    public static void setSeparator(String sep) {
        separator = sep;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void setInfoOn(boolean enable) {
        infoOn = enable;
    }

    public static boolean isInfoOn() {
        return infoOn;
    }

    public static void info(String msg) {
        if (infoOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    public static void infoTagged(String tag, String msg) {
        if (infoOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    public static void setDebugOn(boolean enable) {
        debugOn = enable;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void debug(String msg) {
        if (debugOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }

    }

    public static void debugTagged(String tag, String msg) {
        if (debugOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    public static void setWarnOn(boolean enable) {
        warnOn = enable;
    }

    public static boolean isWarnOn() {
        return warnOn;
    }

    public static void warn(String msg) {
        if (warnOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    public static void warnTagged(String tag, String msg) {
        if (warnOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    public static void setErrorOn(boolean enable) {
        errorOn = enable;
    }

    public static boolean isErrorOn() {
        return errorOn;
    }

    /**
     * With the defaults, error("x") writes "MCS-->x" under the tag mcssdk---.
     */
    public static void error(String msg) {
        if (errorOn && enabled) {
            String errorMsg = new StringBuilder(logTag).append(separator).append(msg).toString();
            Log.e(LOG_TAG_PREFIX, errorMsg);
        }
    }

    /**
     * Formats the message the same way as error, but writes it under the caller's tag.
     */
    public static void errorTagged(String tag, String msg) {
        if (errorOn && enabled) {
            String errorMsg = new StringBuilder(logTag).append(separator).append(msg).toString();
            Log.e(tag, errorMsg);
        }
    }

    /**
     * Writes throwable.toString() under the given tag and does not consult the master switch. A
     * null throwable makes the call throw.
     */
    public static void errorThrowable(String tag, Throwable throwable) {
        if (errorOn) {
            Log.e(tag, throwable.toString());
        }
    }

    /**
     * A null exception is skipped; a null message is written as the text "null" through
     * String.valueOf.
     */
    public static void logException(Exception e) {
        if (errorOn) {
            if (e != null) {
                Log.e(LOG_TAG_PREFIX, String.valueOf(e.getMessage()));
            }
        }
    }

    public static void setTraceOn(boolean enable) {
        traceOn = enable;
    }

    public static boolean isTraceOn() {
        return traceOn;
    }

    public static void trace(String msg) {
        if (traceOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }

    }

    public static void traceTagged(String tag, String msg) {
        if (traceOn && enabled) {
            String info = new StringBuilder(logTag).append(separator).append(msg).toString();
        }
    }

    /**
     * Changes the prefix put into every formatted message, not the Log tag.
     */
    public static void setLogTag(String l) {
        logTag = l;
    }

}
