package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import app.core.JsonCallback;

/**
 * Listens to the file downloads' status broadcasts and hands each change to the book-download
 * callback (set by a plugin) as {"filePath", "state"}.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final DownloadReceiver INSTANCE = new DownloadReceiver();
    private JsonCallback bookDownloadStatusCallback;
    private boolean registered;

    public static DownloadReceiver getIntance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (!registered) {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(this, new IntentFilter(FileDownloadManager.ACTION_STATUS));
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            registered = false;
        }
    }

    public void setIBookDownloadStatusCallback(JsonCallback callback) {
        bookDownloadStatusCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JsonCallback callback = bookDownloadStatusCallback;
        if (callback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("filePath", intent.getStringExtra(FileDownloadManager.EXTRA_PATH));
            json.put("state", intent.getStringExtra(FileDownloadManager.EXTRA_STATE));
            callback.onResult(json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
