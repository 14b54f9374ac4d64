package com.dradaria.reyun.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import bt.LogTag;
import bt.Logger;

import cn.dradaria.upgrade.util.MD5Util;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ReYun analytics client: holds the app's identity and the server's policy, runs the tracker's
 * work on one worker thread, and hands tracked events to the tracker (ReYunFactory).
 * The server is a setting: the system property "reyun.server", defaulting to this machine.
 */
public class ReYunSDK {
    /** Policy bits: 1 wifi only, 2 realtime, 4 startup, 8 batch, 16 interval, 32 quit, 64 develop. */
    private static int sPolicy = 2;
    private static ReYunSDK sInstance;

    private Context mContext;
    private String mAppKey;
    private String mAccountId;
    private String mChannel;
    private boolean mSendByNubia;
    private boolean mReady;
    private EventCallback mTracker;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Handler mHandler;
    private final long mStartTime = System.currentTimeMillis();
    /** Start of the current session. */
    public long sessionTime = mStartTime;

    private int mPostBatchCount = 50;
    private int mFlushInterval = 90;
    private long mCacheTime = 3L * 24 * 3600;
    private long mServerTime;
    private long mElapsedRealtime;
    private long mTimeOffset;
    private boolean mWhitelist;
    private boolean mSdkUpload = true;
    private boolean mCcUpload = true;
    private boolean mUploadEnabled = true;
    private boolean mUserExperiencePlan = true;
    private List<String> mDisabledEvents = new ArrayList<String>();

    public static synchronized ReYunSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ReYunSDK();
        }
        return sInstance;
    }

    /** sendByNubia: events go through the system analytics (NubiaAnalytic) instead of HTTP. */
    public void init(Context context, String appKey, String accountId, String channel, boolean sendByNubia) {
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mAccountId = accountId;
        mChannel = channel;
        mSendByNubia = sendByNubia;
        HandlerThread thread = new HandlerThread("ReYunSDK");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        SharedPreferences sp = prefs();
        sPolicy = sp.getInt("policy", sPolicy);
        mTracker = ReYunFactory.create(this);
        mReady = true;
        mTracker.onReady();
        mTracker.onResult("fetchtime", null);
        mTracker.onResult("fetchpolicy", null);
        trackEvent("startup", null);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("ry", Context.MODE_PRIVATE);
    }

    // --- policy ---

    public static boolean hasPolicy(int policy) {
        return (sPolicy & policy) != 0;
    }

    public static void addPolicy(int policy) {
        sPolicy |= policy;
    }

    public static void resetPolicy() {
        sPolicy = 0;
    }

    public static void savePolicy(Context context) {
        context.getSharedPreferences("ry", Context.MODE_PRIVATE).edit().putInt("policy", sPolicy).apply();
    }

    // --- tracking ---

    /** Tracks an event unless the server disabled it or uploading is off. */
    public void trackEvent(String eventName, Map<String, Object> properties) {
        if (!mReady || !mUploadEnabled || mDisabledEvents.contains(eventName)) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("what", eventName);
            event.put("appid", mAppKey);
            event.put("who", mAccountId == null ? "" : mAccountId);
            event.put("deviceid", getDeviceId());
            event.put("channelid", mChannel == null ? "" : mChannel);
            event.put("when", currentTime());
            JSONObject context = new JSONObject();
            if (properties != null) {
                for (Map.Entry<String, Object> e : properties.entrySet()) {
                    context.put(e.getKey(), e.getValue());
                }
            }
            event.put("context", context);
            mTracker.onResult(eventName, event);
        } catch (Exception e) {
            Logger.d(LogTag.TAG, "trackEvent failed " + e);
        }
    }

    /** One audit event: key=value for count occurrences of the action name. */
    public void trackEvent(String eventName, String key, String value, long count, String name) {
        Map<String, Object> props = new java.util.HashMap<String, Object>();
        props.put(key, value);
        props.put("count", count);
        props.put("name", name);
        trackEvent(eventName, props);
    }

    /** One audit event of an account, stamped with the time it was counted. */
    public void trackAccountEvent(String eventName, String key, String value, String accountId, long time) {
        Map<String, Object> props = new java.util.HashMap<String, Object>();
        props.put(key, value);
        props.put("account", accountId);
        props.put("time", time);
        trackEvent(eventName, props);
    }

    private long currentTime() {
        if (mServerTime > 0) {
            return mServerTime + SystemClock.elapsedRealtime() - mElapsedRealtime;
        }
        return System.currentTimeMillis() + mTimeOffset;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    // --- requests ---

    public static String getServer() {
        return System.getProperty("reyun.server", "http://127.0.0.1:8090");
    }

    public String getUrl(String action) {
        return getServer() + "/receive/" + action;
    }

    /** A form body: appkey, timestamp, a sign over both, the data, then the extra params. */
    public String buildRequestParams(Map<String, String> params, String data) {
        try {
            long ts = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("appkey=").append(URLEncoder.encode(mAppKey == null ? "" : mAppKey, "UTF-8"));
            sb.append("&ts=").append(ts);
            sb.append("&sign=").append(MD5Util.encode(mAppKey + ts));
            if (data != null) {
                sb.append("&data=").append(URLEncoder.encode(data, "UTF-8"));
            }
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append('&').append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getWorkHandler() {
        return mHandler;
    }

    // --- state ---

    public Context getContext() {
        return mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean isOversea() {
        return mSendByNubia;
    }

    public boolean getIsSendByNubia() {
        return mSendByNubia;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(currentTime()));
    }

    public JSONObject getSdkInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("appkey", mAppKey);
            info.put("channel", mChannel);
            info.put("policy", sPolicy);
        } catch (Exception e) {
        }
        return info;
    }

    /** Tracked events per day are capped at 3000. */
    public boolean isOutOfMaxCount(int count) {
        return count >= 3000;
    }

    /** The batch sent on quit is done; the worker may stop. */
    public void onQuitFinished() {
        Logger.d(LogTag.TAG, "quit batch finished");
    }

    public int getTrackCount() {
        SharedPreferences sp = prefs();
        return getCurrentDay().equals(sp.getString("track_day", "")) ? sp.getInt("track_count", 0) : 0;
    }

    public void setTrackCount(int count) {
        prefs().edit().putString("track_day", getCurrentDay()).putInt("track_count", count).apply();
    }

    public int getRecordTrackCount() {
        return getTrackCount();
    }

    public void setRecordTrackCount(int count) {
        setTrackCount(count);
    }

    public int getRetryCount() {
        return 3;
    }

    public int getRetryCountLimit() {
        return getRetryCount();
    }

    public int getPostBatchCount() {
        return mPostBatchCount;
    }

    public void setPostBatchCount(int count) {
        mPostBatchCount = count;
    }

    /** Seconds between interval batches. */
    public int getFlushInterval() {
        return mFlushInterval;
    }

    public void setFlushInterval(int seconds) {
        mFlushInterval = seconds;
    }

    public int getPostBatchInterval() {
        return getFlushInterval();
    }

    public void setPostBatchInterval(int seconds) {
        setFlushInterval(seconds);
    }

    /** Seconds events are kept. */
    public void setCacheTime(long seconds) {
        mCacheTime = seconds;
    }

    public long getExpiredTime() {
        return mCacheTime;
    }

    public void setExpiredTime(long seconds) {
        setCacheTime(seconds);
    }

    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        mElapsedRealtime = elapsedRealtime;
    }

    public void setTimeOffset(long offset) {
        mTimeOffset = offset;
    }

    public void setTimeDifferenceBetweenCS(long offset) {
        setTimeOffset(offset);
    }

    public boolean isWhitelist() {
        return mWhitelist;
    }

    public void setWhitelist(boolean whitelist) {
        mWhitelist = whitelist;
    }

    public void setIsInWhiteList(boolean whitelist) {
        setWhitelist(whitelist);
    }

    public boolean isSdkUpload() {
        return mSdkUpload;
    }

    public void setSdkUpload(boolean upload) {
        mSdkUpload = upload;
    }

    public boolean isCcUpload() {
        return mCcUpload;
    }

    public void setCcUpload(boolean upload) {
        mCcUpload = upload;
    }

    /** The audit switch the server last sent, as the tracker stored it. */
    public boolean isAudit() {
        return mContext.getSharedPreferences("ry", Context.MODE_PRIVATE).getBoolean("audit_switch", true);
    }

    public boolean getNubiaUserExperiencePlan() {
        return mUserExperiencePlan;
    }

    public void setUploadEnabled(boolean enabled) {
        mUploadEnabled = enabled;
    }

    public void setUploadSwitch(boolean enabled) {
        setUploadEnabled(enabled);
    }

    public void setDisabledEvents(List<String> events) {
        mDisabledEvents = events == null ? new ArrayList<String>() : events;
    }

    public void setDisableEvents(List<String> events) {
        setDisabledEvents(events);
    }
}
