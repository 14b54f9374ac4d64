package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that darkens itself in night mode.
 */
public class NightShadowView extends View {

    public NightShadowView(Context context) {
        this(context, null);
    }

    public NightShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (NightShadowFrameLayout.isNight()) {
            canvas.drawColor(NightShadowFrameLayout.NIGHT_SHADOW_ALPHA << 24);
        }
    }
}
