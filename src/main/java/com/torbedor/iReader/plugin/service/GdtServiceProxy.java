package com.torbedor.iReader.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Host of an ad SDK's download service, which runs only with that SDK's plugin; without it the
 * service binds nothing and stops at once.
 */
public class GdtServiceProxy extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
