package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.read.Config.ConfigChanger;

import java.lang.ref.WeakReference;

/** Closes the rest reminder; a checked box turns the reminder off. */
public class RestMinderHandler extends Handler {
    private final WeakReference<Activity_RestMinder> mActivity;

    public RestMinderHandler(Activity_RestMinder activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        close(mActivity.get());
    }

    static void close(Activity_RestMinder activity) {
        if (activity == null || activity.finished) {
            return;
        }
        activity.finished = true;
        if (activity.checkBox != null && activity.checkBox.isChecked()) {
            new ConfigChanger().restMindTimeTo(0);
        }
        activity.finish();
    }
}
