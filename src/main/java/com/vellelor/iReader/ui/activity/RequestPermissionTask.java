package com.vellelor.iReader.ui.activity;

import app.core.PermissionUtils;

/**
 * Asks for the launch permissions that are still denied; the launch continues in the activity's
 * permissionCallback, whatever the user answers.
 */
public class RequestPermissionTask implements Runnable {
    private final WelcomeActivity mActivity;
    private final String[] mPermissions;
    private final String[] mDeniedPermissions;

    public RequestPermissionTask(WelcomeActivity activity, String[] permissions, String[] deniedPermissions) {
        mActivity = activity;
        mPermissions = permissions;
        mDeniedPermissions = deniedPermissions;
    }

    @Override
    public void run() {
        if (mActivity.isFinishing()) {
            return;
        }
        PermissionUtils.requestPermissionsWithCallback(mDeniedPermissions, 0, mActivity.permissionCallback);
    }
}
