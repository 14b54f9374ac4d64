/*
 * Fixed-interval wakeup strategy: the current and the next interval are both the configured value,
 * or 0 when its switch is off, so repeated calls never change its state.
 */
package cn.dradaria.neopush.configuration;

import cn.dradaria.neopush.commons.NeoLog;

import org.json.JSONException;
import org.json.JSONObject;

class AverageStrategy extends Strategy {
    private long averageInterval;

    public AverageStrategy(long interval) {
        this.averageInterval = interval;
        this.alarmSwitchOn = true;
        this.wakeLockTime = 8L;
    }

    @Override
    public long getCurrentWakeupInterval() {
        return alarmSwitchOn ? averageInterval : 0;
    }

    @Override
    public long getNextWakeupInterval() {
        return alarmSwitchOn ? averageInterval : 0;
    }

    /**
     * Reads the interval from the nested strategy object's fixed key, but switch_on and lock_time
     * from the outer block. A missing key reads as 0, so a missing lock_time replaces the default
     * 8. Example: {"switch_on":1,"strategy":{"fixed":180}} yields an interval of 180.
     */
    public static AverageStrategy parse(JSONObject jsonObject) throws JSONException {
        NeoLog.i("zpy", "AverageStrategy parse = " + jsonObject.toString());
        JSONObject jb = jsonObject.getJSONObject("strategy");
        AverageStrategy averageStrategy = new AverageStrategy(jb.optLong("fixed"));
        averageStrategy.setAlarmSwitchOn(jsonObject.optInt("switch_on") == 1);
        averageStrategy.setWakeLockTime(jsonObject.optLong("lock_time"));

        return averageStrategy;
    }

    @Override
    public String toString() {
        return "AverageStrategy{" +
                "alarmSwitchOn=" + alarmSwitchOn +
                ", wakeLockTime=" + wakeLockTime +
                ", currentInterval=" + currentInterval +
                ", averageInterval=" + averageInterval +
                '}';
    }
}
