package cn.dradaria.neopush.configuration;

import android.content.Context;

import cn.dradaria.neopush.commons.AppUtil;

/**
 * Daytime settings. Both queries answer from the screen-off strategy while the keyguard is locked
 * on a Nubia ROM and from the screen-on strategy otherwise, and return 0 when that strategy is null.
 */
public class DayConfiguration extends BaseHeartbeatConfiguration {
    /**
     * 默认值
     */
    public static DayConfiguration getDefault() {
        // Intervals are in seconds. Screen on: 3 * 60 = 180. Screen off: starts at 900, grows by
        // 600 per call and is capped at 3900.
        DayConfiguration dayConfiguration = new DayConfiguration();
        //亮屏间隔 3min
        dayConfiguration.setOnStrategy(new AverageStrategy(3 * 60));
        // 息屏: 间隔15min起,每10min自增,最大间隔65min
        dayConfiguration.setOffStrategy(new IncreaseStrategy(15 * 60, 60 * 60 + 5 * 60, 10 * 60));
        return dayConfiguration;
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
        return "DayConfiguration{" +
                "offStrategy=" + offStrategy +
                ", onStrategy=" + onStrategy +
                '}';
    }
}
