/*
 * Gives analytics call sites init and log methods that return at once.
 */
package app.core;

import android.app.Application;

/**
 * 空实现，什么也不做
 */
public class NoopAnalytics {

    public static void init(Application application) {
    }

    public static void log(String key, String value) {
    }

}
