// Stand-in for Umeng push's PushAgent (closed SDK, not served). There is no Umeng push service
// here; onAppStart only records that the app was started, as the real agent reports it.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private long mLastAppStart;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void onAppStart() {
        mLastAppStart = System.currentTimeMillis();
    }

    public long getLastAppStart() {
        return mLastAppStart;
    }
}
