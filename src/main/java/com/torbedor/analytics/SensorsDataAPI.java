package com.torbedor.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The event tracker: each tracked event gets the super properties and the login id, is queued,
 * and the queue is posted as a JSON array to the server once it holds flushBulkSize events,
 * every flushInterval ms, and on flush. What cannot be sent stays queued, up to maxCacheSize.
 */
public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI sInstance;
    private static boolean sStarted;

    private volatile SAConfigOptions mOptions;
    private ScheduledFuture<?> mSchedule;
    private final JSONObject mSuperProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties mDynamicProperties;
    private String mLoginId;
    private JSONArray mQueue = new JSONArray();
    private long mQueueBytes;
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor();

    private SensorsDataAPI(SAConfigOptions options) {
        mOptions = options;
        mSchedule = mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, options.flushInterval, options.flushInterval, TimeUnit.MILLISECONDS);
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        if (sInstance == null) {
            sInstance = new SensorsDataAPI(options);
        } else if (!sStarted) {
            sInstance.applyOptions(options);
        }
        sStarted = true;
    }

    private synchronized void applyOptions(SAConfigOptions options) {
        mOptions = options;
        mSchedule.cancel(false);
        mSchedule = mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, options.flushInterval, options.flushInterval, TimeUnit.MILLISECONDS);
    }

    /** The tracker; one that sends nowhere before startWithConfigOptions. */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (sInstance == null) {
            sInstance = new SensorsDataAPI(new SAConfigOptions(null));
        }
        return sInstance;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mSuperProperties.put(key, properties.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "registerSuperProperties", e);
        }
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        mDynamicProperties = properties;
    }

    public synchronized void login(String loginId) {
        mLoginId = loginId;
    }

    public void track(String event, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            synchronized (this) {
                copy(mSuperProperties, all);
            }
            if (mDynamicProperties != null) {
                copy(mDynamicProperties.getDynamicSuperProperties(), all);
            }
            copy(properties, all);
            JSONObject record = new JSONObject();
            record.put("event", event);
            record.put("time", System.currentTimeMillis());
            if (mLoginId != null) {
                record.put("login_id", mLoginId);
            }
            record.put("properties", all);
            enqueue(record);
        } catch (Exception e) {
            Log.e(TAG, "track " + event, e);
        }
    }

    public void trackAppInstall(JSONObject properties) {
        track("$AppInstall", properties);
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    private void enqueue(JSONObject record) {
        boolean full;
        synchronized (this) {
            long size = record.toString().length();
            if (mQueueBytes + size > mOptions.maxCacheSize) {
                return;
            }
            mQueue.put(record);
            mQueueBytes += size;
            full = mQueue.length() >= mOptions.flushBulkSize;
        }
        if (full) {
            flush();
        }
    }

    public void flush() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    public void flushSync() {
        send();
    }

    private void send() {
        JSONArray batch;
        synchronized (this) {
            if (mQueue.length() == 0 || mOptions.serverUrl == null) {
                return;
            }
            batch = mQueue;
            mQueue = new JSONArray();
            mQueueBytes = 0;
        }
        HttpURLConnection conn = null;
        boolean sent = false;
        try {
            conn = (HttpURLConnection) new URL(mOptions.serverUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            if (mOptions.logEnabled) {
                Log.e(TAG, "send", e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (!sent) {
            synchronized (this) {
                JSONArray merged = new JSONArray();
                for (int i = 0; i < batch.length(); i++) {
                    merged.put(batch.opt(i));
                }
                for (int i = 0; i < mQueue.length(); i++) {
                    merged.put(mQueue.opt(i));
                }
                mQueue = merged;
                mQueueBytes = merged.toString().length();
            }
        }
    }
}
