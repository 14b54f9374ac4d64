package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brightness window of the reader, opened from the new reading menu.
 */
public class WindowReadBrightNew extends WindowReadBright {

    public WindowReadBrightNew(Context context) {
        super(context);
    }

    public WindowReadBrightNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mShowFollowSystem = true;

    /**
     * Like {@link #init(int, int, int, int, boolean)}; showFollowSystem tells whether the
     * "follow the system" switch is offered. Call it before build.
     */
    public void init(int maxValue, int minValue, int curValue, int multi, boolean enableSysBright,
                     boolean showFollowSystem) {
        init(maxValue, minValue, curValue, multi, enableSysBright);
        mShowFollowSystem = showFollowSystem;
    }

    public boolean isShowFollowSystem() {
        return mShowFollowSystem;
    }
}
