package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions (and reported non-fatal ones) to crash.log in the app's files
 * directory, then lets the previous handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;
    private boolean debug;
    private boolean installed;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.debug = debug;
        if (!installed) {
            // hands on to the handler that stood before the first init only: a later init (the
            // notification service's) must not chain to a handler that already chains to this one
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        save("crash in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    /** Records an error the app caught but wants reported like a crash. */
    public static void throwCustomCrash(Throwable error) {
        if (error == null) {
            return;
        }
        Log.e(TAG, "custom crash", error);
        INSTANCE.save("custom crash", error);
    }

    private synchronized void save(String title, Throwable ex) {
        if (context == null) {
            return;
        }
        FileWriter writer = null;
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            writer = new FileWriter(new File(dir, "crash.log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + title
                    + " (" + Build.MODEL + ", " + Build.VERSION.SDK_INT + ")\n" + Log.getStackTraceString(ex) + "\n");
        } catch (Throwable e) {
            Log.e(TAG, "save", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
        if (debug) {
            Log.e(TAG, title, ex);
        }
    }
}
