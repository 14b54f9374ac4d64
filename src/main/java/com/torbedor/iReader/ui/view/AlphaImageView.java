package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button that dims while pressed or disabled.
 */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        this(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        float alpha = !isEnabled() ? 0.3f : isPressed() ? 0.5f : 1f;
        setImageAlpha((int) (alpha * 255));
    }
}
