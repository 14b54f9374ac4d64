/*
 * Counts reads per record ID, position and calendar day, and stores the counts as JSON of the form
 * {"r":[{"id","pos","day","times"}]}. parse loads a file into a new instance; getTimes and
 * increment look entries up through findRecord, which must match all three keys; save writes the
 * whole list back. Changes stay in memory until save is called. Days are compared as strings from
 * DateUtil.formatDay, so every date must pass through that formatter to match.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecords {
    public static final String KEY_RECORDS = "r";

    public static final String KEY_ID = "id";// 唯一 ID
    public static final String KEY_POS = "pos";// 位置
    public static final String KEY_DAY = "day";
    public static final String KEY_TIMES = "times";// 次数

    /**
     * Public and mutable. Null entries are skipped by lookup and save. A loaded file can hold
     * duplicates, and findRecord returns the first match.
     */
    public List<ReadRecord> records;

    public ReadRecords() {
        records = new ArrayList<>();
    }

    /**
     * A missing or empty file gives an empty instance, never null.
     */
    public static ReadRecords parse(String filePath) {
        ReadRecords result = new ReadRecords();
        if (!FileUtils.isFileExist(filePath)) {
            return result;
        }

        String str = FileUtils.readFileToString(filePath);
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(str);
            JSONArray recordArry = jsonObj.optJSONArray(KEY_RECORDS);
            ReadRecord temp;
            if (recordArry != null && recordArry.length() > 0) {
                for (int i = 0; i < recordArry.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which ends the
                    // loop through the outer catch rather than reaching the null check.
                    JSONObject obj = recordArry.getJSONObject(i);
                    if (obj == null) continue;

                    String day = obj.optString(KEY_DAY);
                    String pos = obj.optString(KEY_POS);
                    String rId = obj.optString(KEY_ID);
                    // getInt throws when times is absent or not numeric. The Throwable catch then
                    // ends the loop, so that entry and every later one are dropped while earlier
                    // ones are kept.
                    int times = obj.getInt(KEY_TIMES);

                    // Entries missing any of the three keys that findRecord matches on are
                    // skipped.
                    if (TextUtils.isEmpty(day) || TextUtils.isEmpty(pos) || TextUtils.isEmpty(rId)) {
                        continue;
                    }

                    temp = new ReadRecord(rId, pos, day, times);
                    result.records.add(temp);
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Returns null when recordId or pos is empty, so such keys never match.
     */
    private ReadRecord findRecord(Date date, String recordId, String pos) {
        if (!TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(pos)) {
            String day = DateUtil.formatDay(date);
            ReadRecord temp;
            for (int i = 0; i < records.size(); i++) {
                temp = records.get(i);
                if (temp == null) continue;
                if (recordId.equals(temp.recordId) && pos.equals(temp.position) && day.equals(temp.day)) {
                    return temp;
                }
            }
        }
        return null;
    }

    public int getTimes(long timestamp, String recordId, String pos) {
        // A zero timestamp counts as absent and gives 0, not a count for the epoch day.
        if (timestamp == 0 || TextUtils.isEmpty(recordId) || TextUtils.isEmpty(pos)) {
            return 0;
        }

        Date date = new Date(timestamp);
        ReadRecord record = findRecord(date, recordId, pos);
        if (record == null) return 0;
        return record.times;
    }

    /**
     * Adds 1 to a matching entry, or appends a new entry at 1. An empty ID or position never
     * matches in findRecord, so each such call appends another entry, and parse skips those
     * entries on the next load.
     */
    public void increment(Date date, String recordId, String pos) {
        ReadRecord record = findRecord(date, recordId, pos);
        if (record == null) {
            String day = DateUtil.formatDay(date);
            ReadRecord temp = new ReadRecord(recordId, pos, day, 1);
            records.add(temp);
        } else {
            record.times++;
        }
    }

    public void save(String filePath) {
        try {
            JSONObject jsonObj = new JSONObject();

            // json records
            JSONArray jsonRecords = new JSONArray();
            JSONObject temp;

            for (ReadRecord record : records) {
                if (record == null) {
                    continue;
                }

                // A bad entry is left out and the others are still written.
                try {
                    temp = new JSONObject();
                    temp.put(KEY_ID, record.recordId);
                    temp.put(KEY_POS, record.position);
                    temp.put(KEY_DAY, record.day);
                    temp.put(KEY_TIMES, record.times);
                    jsonRecords.put(temp);
                } catch (JSONException e) {
                }
            }

            jsonObj.put(KEY_RECORDS, jsonRecords);

            // 写文件
            byte[] data = jsonObj.toString().getBytes("utf-8");
            FileUtils.writeBytesToFile(data, filePath);

        } catch (Exception e) {
        }
    }

    /**
     * 阅读记录
     */
    public static class ReadRecord {
        public String recordId;
        public String position;
        public String day;
        public int times;// 次数

        public ReadRecord(String recordId, String pos, String day, int times) {
            this.recordId = recordId;
            this.day = day;
            this.times = times;
            this.position = pos;
        }
    }

}
