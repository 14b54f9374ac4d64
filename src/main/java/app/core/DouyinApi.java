package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Login through the Douyin app. The Douyin open SDK is not part of this build: authorize asks the
 * Douyin app only when it is installed and answers the auth intent, else it returns false.
 */
public class DouyinApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_AUTH = "com.ss.android.ugc.aweme.openauthorize";

    private final Activity mActivity;
    private final DouyinConfig mConfig;

    DouyinApi(Activity activity, DouyinConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    public boolean authorize(DouyinAuthRequest.Builder request) {
        if (mConfig == null || mActivity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_AUTH).setPackage(DOUYIN_PACKAGE);
        if (mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        intent.putExtra("client_key", mConfig.clientKey);
        intent.putExtra("scope", request.scope);
        intent.putExtra("state", request.state);
        intent.putExtra("caller_local_entry", request.entryActivity);
        mActivity.startActivity(intent);
        return true;
    }
}
