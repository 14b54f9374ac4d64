package app.core;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class DownloadCircleDrawable {
    private Rect mBounds;
    public static int WIDTH;
    public static int HEIGHT;

    public void setColorFilter(int value, PorterDuff.Mode mode) {
    }

    public Object getBounds() {
        return mBounds;
    }

    public void setBounds(Rect rect) {
        mBounds = rect;
    }

    public void drawIcon(Canvas canvas, int value) {
    }
}
