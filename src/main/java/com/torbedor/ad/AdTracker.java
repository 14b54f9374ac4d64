package com.torbedor.ad;

import android.content.Context;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the splash ad's shows (type 0) and clicks (type 1) with the values of the show.
 */
public class AdTracker {
    private static AdTracker sInstance;
    private boolean mDebug;

    public static synchronized AdTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AdTracker();
        }
        return sInstance;
    }

    public void enableDebug() {
        mDebug = true;
    }

    public void report(Context context, int type, Map<String, String> stat) {
        Map<String, String> args = stat == null ? new HashMap<String, String>() : new HashMap<>(stat);
        args.put("type", String.valueOf(type));
        if (mDebug) {
            LOG.I("AdTracker", args.toString());
        }
        BEvent.event(type == 1 ? "splash_ad_click" : "splash_ad_show", args);
    }
}
