package com.torbedor.iReader.cache.glide.request.target;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that ZyImageLoader fills with a picture of the server.
 */
public class ZyImageTargetView extends ImageView {

    public ZyImageTargetView(Context context) {
        super(context);
    }

    public ZyImageTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyImageTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
