package cn.dradaria.componentsdk.pay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Checks that WeChat is installed before a WeChat payment; retry checks again and runs the
 * payment once WeChat is there.
 */
public class WeixinInstallChecker {
    private final Context mContext;
    private final String mAppId;
    private final Runnable mOnInstalled;

    public WeixinInstallChecker(Context context, String appId, Runnable onInstalled) {
        mContext = context;
        mAppId = appId;
        mOnInstalled = onInstalled;
    }

    public boolean check() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mAppId);
        return api.isWXAppInstalled();
    }

    public void retry() {
        if (check()) {
            mOnInstalled.run();
        } else {
            ToastUtils.showToast("请先安装微信", 0, mContext);
        }
    }
}
