package com.torbedor.iReader.bookshelf.ui.polyeye.level;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.torbedor.iReader.bookshelf.ui.polyeye.TwoLevelLoading;

public class MyTwoLevel extends FrameLayout {
    public MyTwoLevel(Context context) {
        super(context);
    }

    public MyTwoLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TwoLevelLoading getTwoLevelLoad(FragmentActivity fragmentActivity) {
        return null;
    }

    public void initTranslationY(int value) {
    }

    public Object animIsRunning() {
        return null;
    }

    public void onLevelDestroy() {
    }

    public void onLevelPause() {
    }

    public Object handleCloseBtn(Object obj, boolean enable) {
        return null;
    }
}
