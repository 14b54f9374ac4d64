package app.core;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;
import com.torbedor.iReader.task.TaskMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is known of the user's reading for the schedule of tasks and ads: the features used, the
 * books read lately and the time read per day; and the tables of the task database.
 */
public class AdScheduleManager {

    private static volatile AdScheduleManager sInstance;

    public static AdScheduleManager getInstance() {
        if (sInstance == null) {
            synchronized (AdScheduleManager.class) {
                if (sInstance == null) {
                    sInstance = new AdScheduleManager();
                }
            }
        }
        return sInstance;
    }

    public String getSQLCreateFeatureTask() {
        return "CREATE TABLE IF NOT EXISTS featuretask (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT,"
                + " featureId INTEGER, date TEXT, count INTEGER)";
    }

    public String getSqlCreateTodayReadTask() {
        return "CREATE TABLE IF NOT EXISTS todayReadTask (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT,"
                + " bookId TEXT, date TEXT, time INTEGER)";
    }

    public String getSqlCreateHistroyReadTime() {
        return "CREATE TABLE IF NOT EXISTS histroyReadTime (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT,"
                + " bookId TEXT, format TEXT, resType TEXT, date TEXT, time INTEGER)";
    }

    public String getSqlCreateTodayReadTime() {
        return "CREATE TABLE IF NOT EXISTS todayAccumalateReadTime (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " userName TEXT, date TEXT, time INTEGER)";
    }

    /**
     * Bit (id - 1) of the first word is set for each feature the user used (ids 1 to 27).
     */
    public long[] getStatusFeatures() {
        long[] features = new long[3];
        for (int id : TaskMgr.getInstance().getFeatureIds(Account.getInstance().getUserName())) {
            if (id > 0 && id <= 27) {
                features[0] |= 1L << (id - 1);
            }
        }
        return features;
    }

    /**
     * The books of the shelf read lately, newest first: [{"bid", "time"}].
     */
    public JSONArray getReadHistory(String userName) {
        JSONArray array = new JSONArray();
        Cursor c = null;
        try {
            c = DBAdapter.getInstance().queryBooks("readlasttime > 0 and bookid > 0", "readlasttime desc", null);
            while (c.moveToNext() && array.length() < 20) {
                JSONObject item = new JSONObject();
                item.put("bid", c.getInt(c.getColumnIndex("bookid")));
                item.put("time", c.getLong(c.getColumnIndex("readlasttime")));
                array.put(item);
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }

    /**
     * The user's reading time by day, from the read-time records.
     */
    public Map<String, List<ReadTimeRecord>> getReadTimeMap(String userName) {
        Map<String, List<ReadTimeRecord>> map = new LinkedHashMap<String, List<ReadTimeRecord>>();
        List<ReadTimeInfo> infos = ReadTimeDao.getInstance().queryByUser(0, userName);
        if (infos == null) {
            return map;
        }
        for (ReadTimeInfo info : infos) {
            List<ReadTimeRecord> day = map.get(info.mFormatDate);
            if (day == null) {
                day = new ArrayList<ReadTimeRecord>();
                map.put(info.mFormatDate, day);
            }
            ReadTimeRecord record = new ReadTimeRecord();
            record.bookId = String.valueOf(info.mBookId);
            record.format = String.valueOf(info.mType);
            record.time = parseTime(info.mData);
            day.add(record);
        }
        return map;
    }

    private static long parseTime(String data) {
        try {
            return Long.parseLong(data.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The same records as one array: [{"date", "bid", "time", "sid"}].
     */
    public JSONArray getReadTimeArray(String userName, String sampleId) {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, List<ReadTimeRecord>> entry : getReadTimeMap(userName).entrySet()) {
                for (ReadTimeRecord record : entry.getValue()) {
                    JSONObject item = new JSONObject();
                    item.put("date", entry.getKey());
                    item.put("bid", record.bookId);
                    item.put("time", record.time);
                    item.put("sid", sampleId);
                    array.put(item);
                }
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return array;
    }
}
