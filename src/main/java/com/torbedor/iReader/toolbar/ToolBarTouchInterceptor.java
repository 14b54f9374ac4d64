package com.torbedor.iReader.toolbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the popup bar on a touch outside it.
 */
class ToolBarTouchInterceptor implements View.OnTouchListener {

    private final ToolBarPop pop;

    ToolBarTouchInterceptor(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            pop.dismiss();
            return true;
        }
        return false;
    }
}
