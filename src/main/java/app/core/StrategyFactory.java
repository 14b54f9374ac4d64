/*
 * Picks an AdIdProvider from a channel type and the package name of the running app.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * Object: 策略工厂
 *
 */
public class StrategyFactory {
    public static final String packageName = "com.vellelor.iReaderFree15";

    public static AdIdProvider createStrategy(String channelType) {
        // 确保渠道类型有效
        if (TextUtils.isEmpty(channelType)) {
            return new DefaultStrategy();
        }
        // 根据channeltype返回相应的策略实例
        boolean isFreeEdition = isFreeEdition();
        // Every non-empty channel type reaches the default branch, so the result depends only on
        // the package check: AdIdProviderImpl on a match, DefaultStrategy otherwise.
        switch (channelType) {
            default:
                // 其他渠道类型按包名返回策略
                return isFreeEdition ? new AdIdProviderImpl() : new DefaultStrategy();
        }
    }

    public static boolean isFreeEdition() {
        // Compared against the application's package name at call time.
        return packageName.equals(IreaderApplication.getInstance().getPackageName());
    }
}
