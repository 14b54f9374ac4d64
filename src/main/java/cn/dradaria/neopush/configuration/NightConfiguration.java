package cn.dradaria.neopush.configuration;

import android.content.Context;

import cn.dradaria.neopush.commons.AppUtil;

/**
 * Night settings. As in the day configuration, both queries answer from the screen-off strategy
 * while the keyguard is locked on a Nubia ROM and from the screen-on strategy otherwise, and return
 * 0 when that strategy is null.
 */
public class NightConfiguration extends BaseHeartbeatConfiguration {
    public static NightConfiguration getDefault() {
        // Screen on uses 3 * 60 = 180 s. Screen off draws random intervals from 7200 s up to, but
        // not including, 10800 s.
        NightConfiguration nightConfiguration = new NightConfiguration();
        //亮屏间隔 3min
        nightConfiguration.setOnStrategy(new AverageStrategy(3 * 60));
        //2h - 3h 随机
        nightConfiguration.setOffStrategy(new RandomStrategy(2 * 3600, 3 * 3600));
        return nightConfiguration;
    }

    @Override
    public long getCurrentWakeupInterval(Context context) {
        if (AppUtil.isKeyguardLocked(context) && AppUtil.isNubiaRom(context)) {
            return offStrategy == null ? 0 : offStrategy.getCurrentWakeupInterval();
        } else {
            return onStrategy == null ? 0 : onStrategy.getCurrentWakeupInterval();
        }
    }

    @Override
    public long getNextWakeupInterval(Context context) {
        if (AppUtil.isKeyguardLocked(context) && AppUtil.isNubiaRom(context)) {
            return offStrategy == null ? 0 : offStrategy.getNextWakeupInterval();
        } else {
            return onStrategy == null ? 0 : onStrategy.getNextWakeupInterval();
        }
    }

    @Override
    public String toString() {
        return "NightConfiguration{" +
                "offStrategy=" + offStrategy +
                ", onStrategy=" + onStrategy +
                '}';
    }
}
