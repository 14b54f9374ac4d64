/*
 * Increasing wakeup strategy: the interval starts at the minimum, grows by step on each
 * next-interval query and stays capped at the maximum until reset. Its state lives in
 * currentInterval, so getNextWakeupInterval changes it while getCurrentWakeupInterval only reads
 * it, and resetPingInterval returns it to the minimum.
 */
package cn.dradaria.neopush.configuration;

import cn.dradaria.neopush.commons.NeoLog;

import org.json.JSONException;
import org.json.JSONObject;

class IncreaseStrategy extends Strategy {
    private long increaseMin;
    private long increaseMax;
    private long step;

    /**
     * 自增式,区间(min,max)可调整,
     * 每次延迟 step
     */
    public IncreaseStrategy(long min, long max, long step) {
        this.increaseMin = min;
        this.increaseMax = max;
        this.step = step;
        this.alarmSwitchOn = true;
        this.wakeLockTime = 8L;
        currentInterval = increaseMin;
    }


    @Override
    public long getCurrentWakeupInterval() {
        return alarmSwitchOn ? currentInterval : 0;
    }

    @Override
    public long getNextWakeupInterval() {
        // The step is added before returning, so the first call already returns min plus step.
        // Example with the day defaults 900, 3900 and 600: 1500, 2100, 2700, 3300, 3900, then 3900
        // again. While the switch is off the interval neither grows nor is returned.
        if (alarmSwitchOn) {
            long current = currentInterval;
            currentInterval += step;
            if (currentInterval >= increaseMax) {
                currentInterval = increaseMax;
            }
            return currentInterval;
        } else {
            return 0;
        }
    }

    public void resetPingInterval() {
        currentInterval = increaseMin;
    }

    public static IncreaseStrategy parse(JSONObject jsonObject) throws JSONException {
        NeoLog.i("zpy", "IncreaseStrategy parse = " + jsonObject.toString());
        JSONObject jb = jsonObject.getJSONObject("strategy");
        // The bounds and the step come from the nested strategy object under delay_min, delay_max
        // and interval; missing keys read as 0.
        IncreaseStrategy increaseStrategy = new IncreaseStrategy(jb.optLong("delay_min"), jb.optLong("delay_max"), jb.optLong("interval"));
        increaseStrategy.setAlarmSwitchOn(jsonObject.optInt("switch_on") == 1);
        increaseStrategy.setWakeLockTime(jsonObject.optLong("lock_time"));

        return increaseStrategy;
    }

    @Override
    public String toString() {
        return "IncreaseStrategy{" +
                "alarmSwitchOn=" + alarmSwitchOn +
                ", wakeLockTime=" + wakeLockTime +
                ", currentInterval=" + currentInterval +
                ", increaseMin=" + increaseMin +
                ", increaseMax=" + increaseMax +
                ", step=" + step +
                '}';
    }
}
