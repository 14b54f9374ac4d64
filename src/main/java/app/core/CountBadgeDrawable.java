package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CountBadgeDrawable {
    private Rect mBounds;
    public Object mDrawText;

    public CountBadgeDrawable(Context arg0, boolean arg1) {
    }

    public CountBadgeDrawable(Context arg0, boolean arg1, int arg2, int arg3) {
    }

    public void setBounds(int value, int value1, int value2, int value3) {
    }

    public void setDrawText(String text) {
        mDrawText = text;
    }

    public void draw(Canvas canvas) {
    }

    public Object getBounds() {
        return mBounds;
    }

    public void setBounds(Rect rect) {
        mBounds = rect;
    }
}
