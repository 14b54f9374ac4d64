package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.EventData;
import app.core.EventNames;
import app.core.EventPost;
import app.core.EventUploader;

/**
 * Records the app's behaviour events. Realtime events are posted at once; the others are written
 * to the log of their queue (a registered EventConfig, else the default one) and uploaded once the
 * queue holds cacheSize events, on trigUploadTimer and on exit.
 */
public class BEvent {
    private static Context sContext;
    private static boolean sDebug;
    private static EventConfig sDefaultConfig;
    private static final Map<EventConfig, EventUploader> sQueues = new HashMap<>();
    private static final ScheduledExecutorService sWorker = Executors.newSingleThreadScheduledExecutor();

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = sContext.getExternalFilesDir(".analysis");
        if (dir == null) {
            dir = new File(sContext.getFilesDir(), ".analysis");
        }
        sDefaultConfig = new EventConfig.Builder()
                .setLogPath(dir.getAbsolutePath() + File.separator + ".mob_analysis")
                .setTopic(EventNames.USER_BEHAVIOR_EVENT)
                .build();
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static synchronized void addEventQueue(EventConfig config, EventUploader uploader) {
        sQueues.put(config, uploader);
    }

    private static synchronized EventUploader queueOf(EventConfig config) {
        if (config == null) {
            config = sDefaultConfig;
        }
        if (config == null) {
            return null;
        }
        EventUploader uploader = sQueues.get(config);
        if (uploader == null) {
            uploader = new EventUploader(config);
            sQueues.put(config, uploader);
        }
        return uploader;
    }

    private static void record(String topic, String eventId, Map<String, ?> args, boolean realTime, EventConfig config) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (eventId != null) {
            data.put("event", eventId);
        }
        data.put("time", String.valueOf(System.currentTimeMillis()));
        if (args != null) {
            data.putAll(args);
        }
        EventData eventData = new EventData(topic, data);
        if (realTime) {
            post(new EventPost(eventData, config != null ? config : sDefaultConfig));
            return;
        }
        final EventUploader uploader = queueOf(config);
        if (uploader == null) {
            return;
        }
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                uploader.addEvent(eventData);
            }
        });
    }

    public static void event(String eventId) {
        record(EventNames.USER_BEHAVIOR_EVENT, eventId, null, false, null);
    }

    public static void event(String eventId, String value) {
        Map<String, String> args = new HashMap<>();
        args.put("value", value);
        record(EventNames.USER_BEHAVIOR_EVENT, eventId, args, false, null);
    }

    public static void event(String eventId, int value) {
        event(eventId, String.valueOf(value));
    }

    public static void event(String eventId, Map<String, String> args) {
        record(EventNames.USER_BEHAVIOR_EVENT, eventId, args, false, null);
    }

    public static void event(String eventId, Map<String, String> args, boolean enable) {
        if (enable) {
            event(eventId, args);
        }
    }

    /**
     * A topic with its data already encoded, kept in the queue of config.
     */
    public static void event(String topic, String params, EventConfig config) {
        Map<String, String> args = new HashMap<>();
        args.put("data", params);
        record(topic, null, args, false, config);
    }

    public static void event(String eventId, String nraw, String info, boolean realTime) {
        Map<String, String> args = new HashMap<>();
        args.put("nraw", nraw);
        args.put("info", info);
        record(realTime ? EventNames.REALTIME_EVENT : EventNames.USER_BEHAVIOR_EVENT, eventId, args, realTime, null);
    }

    public static void event(String eventId, boolean old, String topic, Map<String, String> args, boolean realTime,
                             EventConfig config) {
        record(topic != null ? topic : old ? EventNames.USER_BEHAVIOR_EVENT : EventNames.USER_BEHAVIOR_V2_EVENT,
                eventId, args, realTime, config);
    }

    public static void clickEvent(Map<String, String> args, boolean realTime, EventConfig config) {
        record(realTime ? EventNames.USER_CLICK_EVENT : EventNames.USER_CLICK_NRT_EVENT, null, args, realTime, config);
    }

    public static void showEvent(Map<String, String> args, boolean realTime, EventConfig config) {
        record(realTime ? EventNames.USER_SHOWN_RT_EVENT : EventNames.USER_SHOWN_EVENT, null, args, realTime, config);
    }

    public static void pushEvent(Map<String, String> args, boolean realTime, EventConfig config) {
        record(EventNames.USER_RASH_PUSH_EVENT, null, args, realTime, config);
    }

    public static void liveFeedEvent(Map<String, String> args, boolean realTime, EventConfig config) {
        record(EventNames.LIVE_AUDIENCE_FEED_EVENT, null, args, realTime, config);
    }

    public static void liveWatchEvent(Map<String, String> args, boolean realTime, EventConfig config) {
        record(EventNames.LIVE_AUDIENCE_WATCH_EVENT, null, args, realTime, config);
    }

    public static void eventUc(Map<String, String> args) {
        record(EventNames.USER_BEHAVIOR_V2_EVENT, null, args, false, null);
    }

    public static void eventObject(String eventId, Map<String, Object> args) {
        record(EventNames.V6_SRV_REQUEST_EVENT, eventId, args, false, null);
    }

    public static void eventObjectNew(String topic, Map<String, Object> args) {
        record(topic, null, args, true, null);
    }

    public static void repostColdLaunch(String source, String pushId) {
        Map<String, String> args = new HashMap<>();
        args.put("source", source);
        if (pushId != null) {
            args.put("pushId", pushId);
        }
        record(EventNames.PHP_LAUNCH_EVENT, "cold_launch", args, true, null);
    }

    public static void postLeaveReadPage(Bundle extras, BookItem book, String chapterName, int chapterId,
                                         double percent) {
        Map<String, String> args = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                args.put(key, String.valueOf(extras.get(key)));
            }
        }
        if (book != null) {
            args.put("bid", String.valueOf(book.mBookID));
            args.put("name", book.mName);
        }
        args.put("chapter_name", chapterName);
        args.put("chapter_id", String.valueOf(chapterId));
        args.put("percent", String.valueOf(percent));
        record(EventNames.USER_READ_RT_EVENT, "leave_read", args, true, null);
    }

    public static void postClientData() {
        Map<String, String> args = new HashMap<>();
        args.put("model", Build.MODEL);
        args.put("brand", Build.BRAND);
        args.put("os", Build.VERSION.RELEASE);
        args.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        args.put("channel", Device.channel);
        args.put("version", Device.appVersion);
        record(EventNames.USER_CLIENTDATA_EVENT, null, args, true, null);
    }

    public static void post(final EventPost eventPost) {
        sWorker.execute(eventPost);
    }

    /**
     * Uploads the queue of config after delay ms, count times, delay ms apart.
     */
    public static void trigUploadTimer(long delay, int count, EventConfig config) {
        final EventUploader uploader = queueOf(config);
        if (uploader == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            sWorker.schedule(new Runnable() {
                @Override
                public void run() {
                    uploader.upload();
                }
            }, delay * (i + 1), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Uploads what every queue holds before the process goes.
     */
    public static void exit(int code) {
        final EventUploader[] uploaders;
        synchronized (BEvent.class) {
            uploaders = sQueues.values().toArray(new EventUploader[0]);
        }
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                for (EventUploader uploader : uploaders) {
                    uploader.upload();
                }
            }
        });
    }
}
