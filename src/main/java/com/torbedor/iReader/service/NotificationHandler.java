package com.torbedor.iReader.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The notification service's handler: its delayed message shows the waiting notices.
 */
public class NotificationHandler extends Handler {
    private final WeakReference<NotificationService> mService;

    public NotificationHandler(NotificationService service) {
        super(Looper.getMainLooper());
        mService = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        NotificationService service = mService.get();
        if (service != null && service.notifier != null) {
            service.notifier.start();
        }
    }
}
