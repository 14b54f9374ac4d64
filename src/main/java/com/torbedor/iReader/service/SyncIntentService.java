package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Started once the app is up: sends what the event log still holds, off the main thread.
 */
public class SyncIntentService extends IntentService {
    public SyncIntentService() {
        super("SyncIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BEvent.exit(0);
    }
}
