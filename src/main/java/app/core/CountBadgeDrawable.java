package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CountBadgeDrawable extends Drawable {
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Object mDrawText;

    public CountBadgeDrawable(Context arg0, boolean arg1) {
    }

    public CountBadgeDrawable(Context arg0, boolean arg1, int arg2, int arg3) {
    }

    public void setDrawText(String text) {
        mDrawText = text;
    }
}
