/*
 * Random wakeup strategy: each interval is drawn uniformly from the minimum up to, but not
 * including, the maximum. The draw made at construction is kept as the current interval. Each
 * next-interval query draws afresh without storing the result, so the current value never changes
 * after construction.
 */
package cn.dradaria.neopush.configuration;

import cn.dradaria.neopush.commons.NeoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无规律
 */
class RandomStrategy extends Strategy {
    private long randomMin;
    private long randomMax;

    public RandomStrategy(long min, long max) {
        this.randomMin = min;
        this.randomMax = max;
        this.alarmSwitchOn = true;
        this.wakeLockTime = 8L;
		// Math.random is below 1, so the offset stays below max minus min, and the int cast
		// truncates it. Example: 7200 and 10800 give values from 7200 to 10799.
		currentInterval = randomMin + (int) (Math.random() * (randomMax - randomMin));
    }

    @Override
    public long getCurrentWakeupInterval() {
        return alarmSwitchOn ? currentInterval : 0;
    }

    @Override
    public long getNextWakeupInterval() {
        return alarmSwitchOn ? randomMin + (int) (Math.random() * (randomMax - randomMin)) : 0;
    }

    public static RandomStrategy parse(JSONObject jsonObject) throws JSONException {
        NeoLog.i("zpy", "RandomStrategy parse = " + jsonObject.toString());
        JSONObject jb = jsonObject.getJSONObject("strategy");
        // random_min and random_max come from the nested strategy object.
        RandomStrategy randomStrategy = new RandomStrategy(jb.optLong("random_min"), jb.optLong("random_max"));
        randomStrategy.setAlarmSwitchOn(jsonObject.optInt("switch_on") == 1);
        randomStrategy.setWakeLockTime(jsonObject.optLong("lock_time"));

        return randomStrategy;
    }

    @Override
    public String toString() {
        return "RandomStrategy{" +
                "alarmSwitchOn=" + alarmSwitchOn +
                ", wakeLockTime=" + wakeLockTime +
                ", currentInterval=" + currentInterval +
                ", randomMin=" + randomMin +
                ", randomMax=" + randomMax +
                '}';
    }
}
