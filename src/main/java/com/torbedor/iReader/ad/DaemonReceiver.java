/*
 * Routes two broadcast actions to the AdManager singleton. One asks for a schedule update; the
 * other, sent once the schedule is updated, loads the schedule and starts resource downloads. Null
 * intents, empty actions and any other action are ignored.
 */
package com.torbedor.iReader.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import app.core.AdManager;

/**
 * 监听广告调度更新的广播
 */
public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LOG.D("schedule2", "DaemonReceiver receiver action: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("com.torbedor.ad.schedule.update".equals(action)) {
            //接到请求调度广播，请求调度
            LOG.E("LOG", "Receiver update adSchedule broadcast");
            // Any Throwable from the manager is logged and swallowed, so onReceive returns
            // normally.
            try {
                AdManager.getInstance().requestScheduleUpdate(context);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        } else if ("com.torbedor.ad.schedule.updated".equals(action)) {
            //请求调度成功之后，开启资源下载
            LOG.E("LOG", "AdSchedule is updated");
            try {
                // Both calls share one try block, so a failure in loadAdSchedule skips
                // startResourceDownloads.
                AdManager.getInstance().loadAdSchedule(context);
                AdManager.getInstance().startResourceDownloads(context);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }
}
