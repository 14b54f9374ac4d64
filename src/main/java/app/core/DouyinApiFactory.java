package app.core;

import android.app.Activity;

/**
 * Makes the Douyin login API with the config set last.
 */
public class DouyinApiFactory {
    private static DouyinConfig sConfig;

    public static void setConfig(DouyinConfig config) {
        sConfig = config;
    }

    public static DouyinApi create(Activity activity) {
        return new DouyinApi(activity, sConfig);
    }
}
