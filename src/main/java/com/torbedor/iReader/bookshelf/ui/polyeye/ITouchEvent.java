package com.torbedor.iReader.bookshelf.ui.polyeye;

import android.view.MotionEvent;

public interface ITouchEvent {
    boolean canPullDown();

    boolean canPushUp();

    boolean isSupportTwoLevel();

    void onUpEvent(MotionEvent ev);
}
