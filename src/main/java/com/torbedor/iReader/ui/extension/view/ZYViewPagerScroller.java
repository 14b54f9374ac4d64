/*
 * Scroller whose startScroll always uses its own duration field (1000 ms by default, changed
 * through setZYDuration) and ignores any duration the caller passes. Both startScroll overloads
 * forward to the five-argument super call with that field, so every scroll runs for the same time.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ZYViewPagerScroller extends Scroller {
    public int duration = 1000;
    public ZYViewPagerScroller(Context context) {
        super(context);
    }
    public ZYViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    public int getZYDuration(){
        return duration;
    }

    public void setZYDuration(int duration){
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped; for example, a caller asking for 250 still gets
        // this.duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
