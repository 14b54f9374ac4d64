package cn.dradaria.neopush;

import android.content.Context;

import cn.dradaria.neopush.configuration.Configuration;

/**
 * Applies a configuration that the configuration server sent.
 */
public class ControllerMessageHandler {
    public static void handleGetNewConfiguration(String result, Context context) {
        Configuration.getInstance().onNewConfiguration(result, context, false);
    }
}
