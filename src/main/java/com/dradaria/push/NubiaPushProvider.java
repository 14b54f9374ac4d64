/*
 * Connects the NeoPush client to the app's push framework. register acts only in the main process
 * and passes the stored user id, unregister always delegates, and setAlias is skipped until
 * PushState reports a registration. The main-process check scans the running processes for an
 * entry whose pid matches this process and whose name equals the package name.
 */
package com.dradaria.push;

import android.app.ActivityManager;
import android.content.Context;

import cn.dradaria.neopush.sdk.NeoPushClient;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.thirdplatform.push.BasePushProvider;
import com.torbedor.iReader.thirdplatform.push.PushUtil;

import java.util.List;

public class NubiaPushProvider extends BasePushProvider {

    @Override
    public void register(Context context) {
        if (isMainProcess()) {
            String userID = PushUtil.getUserId();
            NeoPushClient.registerPush(IreaderApplication.getInstance(), "",
                    getAppId(), null, userID);
        }

    }

    @Override
    public void unregister(Context context) {
        NeoPushClient.unRegisterPush(context);
    }

    @Override
    public void setAlias(Context context, String s) {
        // Alias requests made before something calls PushState.setRegistered(true) are dropped
        // with no retry.
        if (PushState.isRegistered()) {
            NeoPushClient.setAlias(context, s);
        }
    }
    
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) IreaderApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = IreaderApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        // A null or empty process list counts as not main, so register then does nothing.
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public String getAppId() {
        return "";
    }
    
    @Override
    public int getPushType() {
        return 9;
    }

    @Override
    public String getAppKey() {
        return null;
    }
}
