package com.zendalia.ssp.base.core.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its parent gives it instead of keeping the video's aspect, so
 * that a video ad covers its whole slot.
 */
public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
