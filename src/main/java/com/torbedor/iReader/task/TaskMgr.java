package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.core.HttpEvent;
import app.core.HttpEventListener;

/**
 * The user's tasks: features used (by id) are counted per user and day, and sent to the server,
 * which rewards them.
 */
public class TaskMgr {

    private static final String KEY_TASKS = "task_mgr_feature_tasks_";
    public static final String URL_UPLOAD_TASKS = URL.URL_BASE_PHP + "/api/task/feature/upload";

    private static volatile TaskMgr sInstance;

    public static TaskMgr getInstance() {
        if (sInstance == null) {
            synchronized (TaskMgr.class) {
                if (sInstance == null) {
                    sInstance = new TaskMgr();
                }
            }
        }
        return sInstance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static String key(String userName) {
        return KEY_TASKS + (userName == null ? "" : userName);
    }

    private synchronized JSONObject load(String userName) {
        try {
            return new JSONObject(SPHelperTemp.getInstance().getString(key(userName), "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Counts one use of the feature today, for the user who is logged in.
     */
    public synchronized void addFeatureTask(int featureId) {
        String userName = Account.getInstance().getUserName();
        try {
            JSONObject tasks = load(userName);
            JSONObject day = tasks.optJSONObject(today());
            if (day == null) {
                day = new JSONObject();
                tasks.put(today(), day);
            }
            String id = String.valueOf(featureId);
            day.put(id, day.optInt(id) + 1);
            SPHelperTemp.getInstance().setString(key(userName), tasks.toString());
        } catch (Exception e) {
            // a count that cannot be written is lost
        }
    }

    /**
     * The ids of the features userName used, on any day not yet sent.
     */
    public java.util.Set<Integer> getFeatureIds(String userName) {
        java.util.Set<Integer> ids = new java.util.TreeSet<Integer>();
        JSONObject tasks = load(userName);
        java.util.Iterator<String> days = tasks.keys();
        while (days.hasNext()) {
            JSONObject day = tasks.optJSONObject(days.next());
            if (day == null) {
                continue;
            }
            java.util.Iterator<String> keys = day.keys();
            while (keys.hasNext()) {
                try {
                    ids.add(Integer.parseInt(keys.next()));
                } catch (NumberFormatException e) {
                    // not a feature id
                }
            }
        }
        return ids;
    }

    public void uploadTasks() {
        uploadTasks(Account.getInstance().getUserName());
    }

    /**
     * Sends the counted tasks of userName; they are dropped once the server took them.
     */
    public void uploadTasks(final String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        final JSONObject tasks = load(userName);
        if (tasks.length() == 0) {
            return;
        }
        JSONArray list = new JSONArray();
        try {
            java.util.Iterator<String> days = tasks.keys();
            while (days.hasNext()) {
                String date = days.next();
                JSONObject day = tasks.optJSONObject(date);
                java.util.Iterator<String> ids = day.keys();
                while (ids.hasNext()) {
                    String id = ids.next();
                    JSONObject item = new JSONObject();
                    item.put("date", date);
                    item.put("id", id);
                    item.put("count", day.optInt(id));
                    list.put(item);
                }
            }
        } catch (Exception e) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usr", userName);
        params.put("tasks", list.toString());
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType != HttpChannel.EVENT_STRING) {
                    return;
                }
                try {
                    if (new JSONObject((String) data).optInt("code", -1) == 0) {
                        synchronized (TaskMgr.this) {
                            JSONObject now = load(userName);
                            java.util.Iterator<String> sentDays = tasks.keys();
                            while (sentDays.hasNext()) {
                                String date = sentDays.next();
                                JSONObject sent = tasks.optJSONObject(date);
                                JSONObject day = now.optJSONObject(date);
                                if (sent == null || day == null) {
                                    continue;
                                }
                                java.util.Iterator<String> sentIds = sent.keys();
                                while (sentIds.hasNext()) {
                                    String id = sentIds.next();
                                    int left = day.optInt(id) - sent.optInt(id);
                                    if (left > 0) {
                                        day.put(id, left);
                                    } else {
                                        day.remove(id);
                                    }
                                }
                                if (day.length() == 0) {
                                    now.remove(date);
                                }
                            }
                            SPHelperTemp.getInstance().setString(key(userName), now.toString());
                        }
                    }
                } catch (Exception e) {
                    // kept for the next upload
                }
            }
        });
        channel.postWithParams(URL.appendURLParam(URL_UPLOAD_TASKS), params);
    }
}
