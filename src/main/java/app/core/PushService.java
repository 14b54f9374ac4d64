/*
 * Push adapter built on NeoPushClient. Registration happens only in the process whose name equals
 * the package name, and an alias is set only once PushRegistrationState reports registration.
 * Unregistering is passed straight to the client. getPushPF returns 9, and fixed app key and id
 * strings are given to the client.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;

import cn.dradaria.neopush.sdk.NeoPushClient;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.List;

public class PushService extends PushBase {

    /**
     * Finds this process's pid among the running processes and requires its name to equal the
     * package name. A null or empty process list counts as not main, so registration is skipped.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = IreaderApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getPushPF() {
        return 9;
    }

    @Override
    public void setAlias(Context context, String aliasID) {
        if (PushRegistrationState.isRegistered()) {

            NeoPushClient.setAlias(context, aliasID);
        }
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getPushName() {
        return null;
    }

    @Override
    public void registerPush(Context context) {
        if (isMainProcess()) {
            String token = PushParser.getYunbaCid();
            NeoPushClient.registerPush(IreaderApplication.getInstance(), "YOUR_APP_ID", getAppKey(), null, token);
        }
    }

    @Override
    public void unregisterPush(Context context) {
        NeoPushClient.unRegisterPush(context);
    }
}
