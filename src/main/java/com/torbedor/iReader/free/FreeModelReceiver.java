/*
 * Listens on the local broadcast channel for the mode-change action that FreeControl sends. The
 * static register and unregister calls keep at most one instance: register does nothing while one
 * exists, and unregister removes it and nulls it so a later register creates a fresh one. Each
 * matching broadcast updates the ad schedule and queues a background refresh of free-ad data.
 */
package com.torbedor.iReader.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;

import app.core.QueuedBackgroundExecutor;
import app.core.FreeAdHelper;

/**
 * 监听免广告模式变化广播
 */

public class FreeModelReceiver extends BroadcastReceiver{

    /**
     * Null whenever no receiver is registered.
     */
    public static FreeModelReceiver receiver;

    public static void unregisterReceiver() {
        if (receiver != null) {
            PluginRely.unregisterReceiverLocalBroadCast(receiver);
            receiver = null;
        }
    }

    public static void registerReceiver() {
        // Guards against a second registration, which would deliver every mode change twice.
        if (receiver == null) {
            receiver = new FreeModelReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
            PluginRely.registerReceiverLocalBroadCast(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.torbedor.iReader.free.FreeModeBroadCast".equals(intent.getAction())) {
            // Runs on the thread that delivers the broadcast, before the background task is
            // queued.
            AdUtil.updateAdSchedule();
            QueuedBackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The mode is checked when the task runs, not when the broadcast arrives, so a
                    // mode left before the task runs is not refreshed.
                    if (PluginRely.isCurrentFreeMode()) {
                        FreeAdHelper.refresh(false);
                    }
                }
            });
        }
    }
}
