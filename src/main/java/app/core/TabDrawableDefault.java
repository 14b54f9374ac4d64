package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;

/**
 * Bottom tab drawn as a plain icon (tabs without an animation of their own). The icon can be
 * swapped at run time, e.g. for the manor game's; -1 removes it.
 */
public class TabDrawableDefault extends TabDrawable {
    public int iconRes = -1;
    private Drawable icon;

    public void setIconRes(int res) {
        iconRes = res;
        icon = res > 0 ? APP.getAppContext().getResources().getDrawable(res) : null;
        invalidateSelf();
    }

    @Override
    public void drawIcon(Canvas canvas) {
        if (icon == null) return;
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height()) / 2;
        int left = bounds.centerX() - size / 2;
        int top = bounds.top + size / 4;
        icon.setBounds(left, top, left + size, top + size);
        icon.draw(canvas);
    }
}
