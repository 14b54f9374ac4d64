package com.torbedor.iReader.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler of a page that is not an activity: its messages go to the page (callback) while the
 * page is shown; those sent while it is paused wait until it resumes.
 */
public class HandlerMessageHelper {

    private final Handler.Callback mCallback;
    private final java.util.ArrayList<Message> mPending = new java.util.ArrayList<Message>();
    private boolean mPaused;
    private boolean mDestroyed;
    private final Handler mHandler;

    public HandlerMessageHelper(Activity activity, Handler.Callback callback, Object owner) {
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mDestroyed) {
                    return;
                }
                if (mPaused) {
                    mPending.add(Message.obtain(msg));
                    return;
                }
                if (mCallback != null) {
                    mCallback.handleMessage(msg);
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void onResume() {
        mPaused = false;
        for (Message msg : new java.util.ArrayList<Message>(mPending)) {
            mHandler.sendMessage(msg);
        }
        mPending.clear();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onStop() {
        mPaused = true;
    }

    public void onDestroy() {
        mDestroyed = true;
        mPending.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
