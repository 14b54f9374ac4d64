/*
 * Parses a start day and end day from JSON into a time window and checks whether the current time
 * falls inside it.
 */
package app.core;

import org.json.JSONObject;

/**
 * 匹配时间范围结构
 */
public class TimeRange {

    public static final String SDAY_KEY = "sday";
    public static final String EDAY_KEY = "eday";

    public long startTime;
    public long expireTime;

    public static TimeRange parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            String sday = json.getString(SDAY_KEY);
            String eday = json.getString(EDAY_KEY);
            long startTime = DateUtil.parseDate(sday);
            long endTime = DateUtil.parseDate(eday);
            // Both dates must parse to nonzero values and start must be strictly before end;
            // anything else, including a missing key, gives null.
            if (startTime != 0 && endTime != 0 && startTime < endTime) {
                TimeRange range = new TimeRange();
                range.startTime = startTime;
                range.expireTime = endTime;
                return range;
            }
        } catch (Throwable e) {
            // malformed input yields no range
        }

        return null;
    }

    public boolean isInPeriod() {
        long now = DateUtil.currentTime();
        // Both bounds are inclusive, so a time equal to expireTime still counts as in period.
        return now >= startTime
                && now <= expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
