package cn.dradaria.neopush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.neopush.service.NeoPushService;

import java.util.List;

/**
 * Registration done by the push service itself on behalf of a package that carries no SDK.
 */
public class InterClient {
    public static void registerPush(Context context, String packageName, String appId, String appKey,
                                    List<String> topics, String alias) {
        InterSDKUtils.checkNull(context, "context");
        InterSDKUtils.checkNull(appId, "appId");
        InterSDKUtils.checkNull(appKey, "appKey");
        String regId = InterSDKUtils.generateRegId(context, appId, appKey);
        Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
        intent.setClass(context, NeoPushService.class);
        Bundle extra = new Bundle();
        extra.putString("command", "register_app");
        extra.putString("appId", appId);
        extra.putString("appKey", appKey);
        extra.putString("package_name", packageName);
        extra.putString("reg_id", regId);
        extra.putString("alias", alias);
        extra.putString("topics", InterSDKUtils.generateTopicListToJSON(topics));
        intent.putExtras(extra);
        context.startService(intent);
        InterSDKPrefEditor.registerApp(context, appId, regId, appKey, packageName);
    }
}
