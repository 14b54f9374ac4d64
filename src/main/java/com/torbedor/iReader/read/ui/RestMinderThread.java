package com.torbedor.iReader.read.ui;

import java.lang.ref.WeakReference;

/** Counts down the rest reminder and tells its handler when the time is up. */
public class RestMinderThread extends Thread {
    private final WeakReference<Activity_RestMinder> mActivity;

    public RestMinderThread(Activity_RestMinder activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        int waited = 0;
        while (waited < Activity_RestMinder.DISMISS_DELAY) {
            Activity_RestMinder activity = mActivity.get();
            if (activity == null || activity.finished) {
                return;
            }
            try {
                Thread.sleep(Activity_RestMinder.DELAY_TICK);
            } catch (InterruptedException e) {
                return;
            }
            waited += Activity_RestMinder.DELAY_TICK;
        }
        Activity_RestMinder activity = mActivity.get();
        if (activity != null) {
            activity.timerHandler.sendEmptyMessage(0);
        }
    }
}
