package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes a log of each crash of the app's Java code to the app's crash folder and tells the
 * callback. Crashes of native code are not caught: no native collector is shipped.
 */
public class CrashCollector {

    public static class Options {
        CrashCallback javaCallback;
        CrashCallback nativeCallback;
        boolean applied;

        public Options setJavaCrashCallback(CrashCallback callback) {
            javaCallback = callback;
            return this;
        }

        public Options setNativeCrashCallback(CrashCallback callback) {
            nativeCallback = callback;
            return this;
        }

        public Options apply() {
            applied = true;
            return this;
        }
    }

    public static void init(Context context, final Options options) {
        final File dir = new File(context.getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    dir.mkdirs();
                    File log = new File(dir, "java_" + System.currentTimeMillis() + ".log");
                    PrintWriter writer = new PrintWriter(new FileWriter(log));
                    writer.println("thread: " + thread.getName());
                    e.printStackTrace(writer);
                    writer.close();
                    if (options != null && options.javaCallback != null) {
                        options.javaCallback.onCrash(log.getAbsolutePath(), Log.getStackTraceString(e));
                    }
                } catch (Throwable t) {
                    // the crash itself is handed on below
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
