package cn.dradaria.neopush.sdk;

import android.content.Context;

import cn.dradaria.neopush.InterSDKUtils;

/**
 * The SDK-side name of InterSDKUtils; the commands it checks are always for the calling package.
 */
public class SDKUtils extends InterSDKUtils {
    public static boolean checkRegId(Context context, String commandType, String regId) {
        return checkRegId(context, commandType, regId, context.getPackageName());
    }
}
