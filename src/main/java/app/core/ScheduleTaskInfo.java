package app.core;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The repeating tasks of the app and their intervals in minutes, written as JSON.
 */
public class ScheduleTaskInfo {
    private final LinkedHashMap<String, Integer> mIntervals = new LinkedHashMap<String, Integer>();

    public static ScheduleTaskInfo parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            ScheduleTaskInfo info = new ScheduleTaskInfo();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                info.mIntervals.put(key, json.optInt(key));
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean contains(String task) {
        return mIntervals.containsKey(task);
    }

    public int getInterval(String task) {
        Integer interval = mIntervals.get(task);
        return interval == null ? 0 : interval;
    }

    public void setInterval(String task, int minutes) {
        mIntervals.put(task, minutes);
    }

    @Override
    public String toString() {
        return new JSONObject(mIntervals).toString();
    }
}
