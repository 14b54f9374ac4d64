package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import app.core.PermissionUtils;

/**
 * Invisible screen that asks the system for permissions and hands the answer back to
 * PermissionUtils under the request code.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_CODE = "request_code";
    private static final String KEY_MODE = "mode";
    private static final String KEY_PERMISSIONS = "permissions";

    public static void start(int requestCode, int mode, String[] permissions) {
        Context context = APP.getCurrActivity() != null ? APP.getCurrActivity() : APP.getAppContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_CODE, requestCode);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        int requestCode = getIntent().getIntExtra(KEY_CODE, 0);
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionUtils.onRequestPermissionsResult(requestCode, new int[0]);
            finish();
            return;
        }
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
        finish();
    }
}
