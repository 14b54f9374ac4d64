package app.core;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller that slows down towards the end, used to glide a web page back to its top.
 */
public class SmoothScroller extends Scroller {
    public SmoothScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }
}
