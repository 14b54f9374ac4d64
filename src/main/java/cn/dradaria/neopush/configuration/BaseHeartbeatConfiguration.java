/*
 * Pairs a screen-off and a screen-on strategy for one time of day; subclasses choose which of the
 * two answers a wakeup query, and either may be null.
 */
package cn.dradaria.neopush.configuration;

import android.content.Context;

public abstract class BaseHeartbeatConfiguration {
    protected Strategy offStrategy;
    protected Strategy onStrategy;


    public abstract long getCurrentWakeupInterval(Context context);

    public abstract long getNextWakeupInterval(Context context);

    /**
     * Only increasing strategies carry progress, so only they are restarted at their minimum; the
     * instanceof test also rejects null.
     */
    public void resetPingInterval() {
        if (offStrategy != null && offStrategy instanceof IncreaseStrategy) {
            ((IncreaseStrategy) offStrategy).resetPingInterval();
        }
        if (onStrategy != null && onStrategy instanceof IncreaseStrategy) {
            ((IncreaseStrategy) onStrategy).resetPingInterval();
        }
    }

    public void setOffStrategy(Strategy offStrategy) {
        this.offStrategy = offStrategy;
    }

    public void setOnStrategy(Strategy onStrategy) {
        this.onStrategy = onStrategy;
    }
}
