package com.torbedor.nocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.AppContextHolder;
import app.core.NocketManager;

/**
 * Runs the push socket. Extra "do_command" 1 starts it; "nocket_switch" false stops it.
 */
public class NocketService extends Service {

    public static final int COMMAND_START = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppContextHolder.getInstance().getContext() == null) {
            AppContextHolder.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (!intent.getBooleanExtra("nocket_switch", true)) {
                NocketManager.getInstance().stop();
                stopSelf();
                return START_NOT_STICKY;
            }
            if (intent.getIntExtra("do_command", 0) == COMMAND_START) {
                NocketManager.getInstance().start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        NocketManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
