package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Pop-up of a guide, over the whole window unless the guide sets its size. guideSN tells which
 * guide is on screen; a touch outside closes it unless the guide is not dismissible.
 */
public class GuidePopupWindow extends PopupWindow {

    public int guideSN;

    public GuidePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && isDismissible()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /** Whether a touch outside the guide closes it. */
    public boolean isDismissible() {
        return true;
    }
}
