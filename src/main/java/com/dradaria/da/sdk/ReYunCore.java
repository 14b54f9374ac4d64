package com.dradaria.da.sdk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import log.LogTag;
import log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine behind ReYunSDK: stores tracked events in NubiaDa.db ("game" table) and posts them
 * in batches to the ReYun server, which is a setting (system property "reyun.server",
 * defaulting to this machine).
 */
public class ReYunCore {
    private static final int BATCH = 50;
    private static ReYunCore sInstance;
    private static ReYunSDK.Environment sEnvironment = ReYunSDK.Environment.Release;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<LocationCallback, LocationListener> mLocationListeners = new HashMap<LocationCallback, LocationListener>();
    private Context mContext;
    private ReYunDbHelper mDbHelper;
    private ReYunCallback mCallback;
    private String mAppId;
    private String mAppKey;
    private String mAccountId;
    private String mChannel;
    private String mUserId;
    private boolean mPushOn;
    private boolean mCallbackOn;
    private boolean mPrepared;
    private final Map<String, Long> mPageStarts = new HashMap<String, Long>();

    public static synchronized ReYunCore getInstance() {
        if (sInstance == null) {
            sInstance = new ReYunCore();
        }
        return sInstance;
    }

    public static void setEnvironment(ReYunSDK.Environment environment) {
        sEnvironment = environment;
    }

    private static String getServer() {
        String key = sEnvironment == ReYunSDK.Environment.Release ? "reyun.server" : "reyun.server.test";
        return System.getProperty(key, "http://127.0.0.1:8090");
    }

    public void prepare() {
        if (!mPrepared) {
            mPrepared = true;
            mCallback = CallbackFactory.create(this);
        }
    }

    public void setDebugMode(boolean debug) {
        Logger.setDebug(debug);
    }

    public void init(Context context, String appId, String appKey, String accountId,
                     ReYunSDK.EventSwitch pushSwitch, ReYunSDK.EventSwitch callbackSwitch, String channel) {
        mContext = context.getApplicationContext();
        mDbHelper = new ReYunDbHelper(mContext);
        mAppId = appId;
        mAppKey = appKey;
        mAccountId = accountId;
        mPushOn = pushSwitch == ReYunSDK.EventSwitch.On;
        mCallbackOn = callbackSwitch == ReYunSDK.EventSwitch.On;
        mChannel = channel;
        trackEvent("install", null);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getDeviceId() {
        if (mContext == null) {
            return null;
        }
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    public void trackEvent(String eventId, Map<String, Object> properties) {
        trackEvent(mAppId, mAppKey, eventId, properties);
    }

    /** Stores the event, then posts what is stored for that project once a batch is full. */
    public void trackEvent(final String projectId, final String secret, final String eventId,
                           final Map<String, Object> properties) {
        if (mContext == null) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            event.put("what", eventId);
            event.put("appid", projectId);
            event.put("who", mUserId != null ? mUserId : mAccountId);
            event.put("deviceid", getDeviceId());
            event.put("channelid", mChannel);
            event.put("when", System.currentTimeMillis());
            event.put("context", properties == null ? new JSONObject() : new JSONObject(properties));
        } catch (Exception e) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("what", projectId + "|" + secret);
                values.put("value", event.toString());
                values.put("priority", 0);
                db.insert("game", null, values);
                Cursor c = db.rawQuery("SELECT COUNT(*) FROM game WHERE what=?", new String[]{projectId + "|" + secret});
                int count = c.moveToFirst() ? c.getInt(0) : 0;
                c.close();
                if (count >= BATCH || "install".equals(eventId)) {
                    post(db, projectId, secret);
                }
            }
        });
    }

    private void post(SQLiteDatabase db, String projectId, String secret) {
        String what = projectId + "|" + secret;
        PendingEventQueue queue = new PendingEventQueue(new ArrayList<String>(), new JSONArray());
        Cursor c = db.query("game", new String[]{"_id", "value"}, "what=?", new String[]{what}, null, null, "_id ASC");
        while (c.moveToNext()) {
            try {
                queue.payloads.put(new JSONObject(c.getString(1)));
                queue.keys.add(c.getString(0));
            } catch (Exception e) {
                db.delete("game", "_id=?", new String[]{c.getString(0)});
            }
        }
        c.close();
        if (queue.keys.isEmpty()) {
            return;
        }
        final String url = getServer() + "/receive/batch";
        String body;
        try {
            body = "appid=" + URLEncoder.encode(projectId == null ? "" : projectId, "UTF-8")
                    + "&data=" + URLEncoder.encode(queue.payloads.toString(), "UTF-8");
        } catch (Exception e) {
            return;
        }
        final List<String> ids = new ArrayList<String>(queue.keys);
        HttpRequester.postWithRetry(mContext, url, body, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                SQLiteDatabase w = mDbHelper.getWritableDatabase();
                for (String id : ids) {
                    w.delete("game", "_id=?", new String[]{id});
                }
                mCallback.onResult(url, response);
                mCallback.onSuccess();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Logger.debug(LogTag.TAG, "batch failed " + msg);
            }
        }, 2);
    }

    void onRequestResult(String url, JSONObject result) {
        if (mCallbackOn) {
            Logger.debug(LogTag.TAG, "result " + url + " " + result);
        }
    }

    void onRequestsDone() {
        Logger.debug(LogTag.TAG, "requests done");
    }

    public void startPage(String pageName) {
        mPageStarts.put(pageName, System.currentTimeMillis());
    }

    public void endPage(String pageName) {
        Long start = mPageStarts.remove(pageName);
        if (start == null) {
            return;
        }
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("page", pageName);
        props.put("duration", System.currentTimeMillis() - start);
        trackEvent("page", props);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(final Context context, final LocationCallback callback, boolean isDebug) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || callback == null) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Address address = null;
                        try {
                            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (list != null && !list.isEmpty()) {
                                address = list.get(0);
                            }
                        } catch (Exception e) {
                            Logger.debug(LogTag.TAG, "geocode failed " + e);
                        }
                        final Address resolved = address;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLocationResolved(location, resolved);
                            }
                        });
                    }
                });
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100f, listener, Looper.getMainLooper());
            mLocationListeners.put(callback, listener);
        } catch (Exception e) {
            Logger.debug(LogTag.TAG, "location unavailable " + e);
        }
    }

    public void removeLocationUpdates(Context context, LocationCallback callback, boolean isDebug) {
        LocationListener listener = mLocationListeners.remove(callback);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (listener != null && lm != null) {
            lm.removeUpdates(listener);
        }
    }
}
