/*
 * Asks the ad proxy to preload a reward video for a given placement, using one shared instance
 * created lazily under a class lock. Each call builds a Bundle holding action 100, the position
 * and a preload flag, and the reply is only logged.
 */
package app.core;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;

public class RewardVideoPreloader {
    public static RewardVideoPreloader instance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists.
     */
    public static RewardVideoPreloader getInstance() {
        if (instance == null) {
            synchronized (RewardVideoPreloader.class) {
                if (instance == null) {
                    instance = new RewardVideoPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when ProxyFactory returns no proxy; the request is fire-and-forget, since the
     * callback only logs the reply Bundle.
     */
    public void preloadRewardVideo(String source) {
        LOG.D("GZGZ", "performPreLoadRewardVideo " + source);
        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle data = new Bundle();
            data.putInt("reward_video_action", 100);
            data.putString("reward_video_position", source);
            data.putBoolean("reward_video_pre_load", true);
            proxy.transact(data, new Callback() {
                @Override
                public void onReply(final Bundle data, Object... extra) {
                    LOG.D("GZGZ", "onReply " + data.toString());
                }
            });
        }
    }

    public void preload(String source) {
        preloadRewardVideo(source);
    }

    /**
     * Sends the same request as preloadRewardVideo plus reward_video_code_id, for callers that
     * name a specific ad code.
     */
    public void preload(String source, String codeId) {
        LOG.D("GZGZ", "performPreLoadRewardVideo " + source);
        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle data = new Bundle();
            data.putInt("reward_video_action", 100);
            data.putString("reward_video_position", source);
            data.putBoolean("reward_video_pre_load", true);
            data.putString("reward_video_code_id", codeId);
            proxy.transact(data, new Callback() {
                @Override
                public void onReply(final Bundle data, Object... extra) {
                    LOG.D("GZGZ", "onReply " + data.toString());
                }
            });
        }
    }
}
