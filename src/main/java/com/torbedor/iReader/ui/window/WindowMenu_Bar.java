package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The reading menu with its top and bottom bars; ReadMenu_Bar builds on it. It tells a listener
 * when a view that carries a red point is shown, and follows the eye-protection setting.
 */
public class WindowMenu_Bar extends WindowReadMenu {

    /** A view with a red point (child) was shown in the menu at index. */
    public interface IRedPointListener {
        void onViewShow(int index, View child);
    }

    public WindowMenu_Bar(Context context) {
        super(context);
    }

    public WindowMenu_Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenu_Bar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the eye-protection switch as the setting now is, without writing the setting. */
    public void refreshEyeProtectImage() {
        if (mProtectEyesSwitch != null) {
            mProtectEyesSwitch.setListenerCheck(null);
            mProtectEyesSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
            mProtectEyesSwitch.setListenerCheck(mCheckListener);
        }
    }
}
