/*
 * Builds weixin SDK API objects from the app key that ThirdAuthManager returns for "weixin". It
 * also checks whether the app is installed and compares its reported support level against two
 * thresholds.
 */
package com.torbedor.iReader.thirdAuthor;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHelper {
    /**
     * isPayApiSupported returns true only when getWXAppSupportAPI reports at least this value.
     */
    private static final int SUPPORT_PAY_API = 553779201;

    private static final IWXAPI createWxApi(Context context) {
        String appId = ThirdAuthManager.getAppKey(context, "weixin");
        return WXAPIFactory.createWXAPI(context, appId);
    }

    /**
     * Creates the API object and registers it with the same app key that createWxApi used.
     */
    public static final IWXAPI registerWxApi(Context context) {
        IWXAPI wxApi = createWxApi(context);
        String appId = ThirdAuthManager.getAppKey(context, "weixin");
        wxApi.registerApp(appId);
        return wxApi;
    }

    public static final boolean isPayApiSupported(Context context, IWXAPI wxApi) {
        if (wxApi == null) {
            wxApi = registerWxApi(context);
        }
        return wxApi.getWXAppSupportAPI() >= SUPPORT_PAY_API;
    }

    public static final boolean isPayV2Supported(Context context, IWXAPI wxApi) {
        if (wxApi == null) {
            // Unlike the other checks, a missing API object here is only created and not
            // registered.
            wxApi = createWxApi(context);
        }
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    public static final boolean isWxInstalled(Context context, IWXAPI wxApi) {
        if (wxApi == null) {
            wxApi = registerWxApi(context);
        }
        // The null check guards the registered object before the install query.
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static final boolean isWxAppInstalled(Context context, IWXAPI wxApi) {
        return isWxInstalled(context, wxApi);
    }
}
