package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.uploadicon.AvatartFrameView;

/**
 * Round avatar of an idea (comment) item, drawn inside the writer's avatar frame.
 */
public class AnimateCircleImageView extends AvatartFrameView {

    public AnimateCircleImageView(Context context) {
        super(context, false);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
