package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system bars of an activity whose content lies under them.
 */
public class SystemBarTintManager {

    private final Window mWindow;
    private boolean mStatusBarTintEnabled;
    private boolean mNavBarTintEnabled;
    private int mStatusBarColor;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        apply();
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintEnabled = enabled;
        apply();
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarColor = color;
        apply();
    }

    public void setStatusBarTintResource(int res) {
        setStatusBarTintColor(mWindow.getContext().getResources().getColor(res));
    }

    private void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(mStatusBarTintEnabled ? mStatusBarColor : 0);
        if (mNavBarTintEnabled) {
            mWindow.setNavigationBarColor(mStatusBarColor);
        }
    }
}
