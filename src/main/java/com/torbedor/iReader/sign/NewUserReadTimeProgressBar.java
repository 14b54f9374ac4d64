package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The gift button of the new-user card. In the PROGRESS state it fills with the part of the
 * reading time done (progress of max); DISABLE greys it out.
 */
public class NewUserReadTimeProgressBar extends TextView {

    public enum State {
        ENABLE, DISABLE, PROGRESS
    }

    private static final int COLOR_ENABLE = 0xFFFF6A3D;
    private static final int COLOR_DISABLE = 0xFFCCCCCC;
    private static final int COLOR_TRACK = 0x33FF6A3D;

    public int progress;
    public int max;
    private State state = State.ENABLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NewUserReadTimeProgressBar(Context context) {
        this(context, null);
    }

    public NewUserReadTimeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUserReadTimeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setEnabled(state != State.DISABLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        if (state == State.PROGRESS) {
            paint.setColor(COLOR_TRACK);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (max > 0 && progress > 0) {
                rect.right = getWidth() * Math.min(1f, progress / (float) max);
                paint.setColor(COLOR_ENABLE);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        } else {
            paint.setColor(state == State.DISABLE ? COLOR_DISABLE : COLOR_ENABLE);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.onDraw(canvas);
    }
}
