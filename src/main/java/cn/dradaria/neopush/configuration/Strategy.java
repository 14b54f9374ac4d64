/*
 * Shared state of the wakeup strategies: an on switch, a wake-lock time and the current interval.
 * Each subclass derives its current and next intervals from these and returns 0 while the switch
 * is off.
 */
package cn.dradaria.neopush.configuration;

abstract class Strategy {
    /**
     * 此钟心跳是否开启
     */
    protected boolean alarmSwitchOn;
    /**
     * 心跳发起后的持时间
     */
    protected long wakeLockTime;

    /**
     * 当此钟心跳
     */
    protected long currentInterval;

    public boolean isAlarmSwitchOn() {
        return alarmSwitchOn;
    }

    public void setAlarmSwitchOn(boolean alarmSwitchOn) {
        this.alarmSwitchOn = alarmSwitchOn;
    }

    public long getWakeLockTime() {
        return wakeLockTime;
    }

    public void setWakeLockTime(long wakeLockTime) {
        this.wakeLockTime = wakeLockTime;
    }

    /**
     * Returns the same value as isAlarmSwitchOn.
     */
    public boolean isAlarmOn() {
        return alarmSwitchOn;
    }

    public abstract long getCurrentWakeupInterval();
    public abstract long getNextWakeupInterval();
}
