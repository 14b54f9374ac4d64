/*
 * Extends SeekBar to paint a custom background drawable centred in the padded area beneath the
 * normal bar, and can ignore touch-downs that land away from the thumb. setThumb keeps a reference
 * to the thumb so onTouchEvent can compare the touch x against its bounds. setIsJustDownThumb
 * turns that filtering on, and the system touch slop widens the accepted zone on each side.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

public class IreaderSeekBar extends SeekBar {

    /**
     * The default background comes from app resources. setmBackgroundDrawable replaces it without
     * invalidating, so the change shows at the next draw.
     */
    Drawable backgroundDrawable = APP.getResources().getDrawable(R.drawable.seekbar_background);
    Drawable thumb;
    boolean justDownThumb = false;
    int touchSlop;

    public IreaderSeekBar(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Translates to the padded origin and then to the centre, so the bounds below are
        // symmetric about the origin. With width 300 and padding 10 on each side, the inner width
        // is 280 and the bounds run from -140 to 140. An odd width such as 281 gives -141 to 140.
        canvas.save();
        canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
        canvas.translate(
                (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        backgroundDrawable.setBounds(
                -(getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                -(getHeight() - getPaddingTop() - getPaddingBottom()) >> 1,
                (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        backgroundDrawable.draw(canvas);
        canvas.restore();
        // super.onDraw runs after restore, so the track and thumb are drawn over the background in
        // unshifted coordinates.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = event.getX();
        // Only ACTION_DOWN is filtered. With thumb bounds 100..140, thumb offset 8 and slop 16,
        // touches at x from 92 to 164 are accepted. Returning false on the down event keeps the
        // rest of that gesture from reaching the SeekBar. Without a stored thumb no filtering
        // happens.
        if (justDownThumb && event.getAction() == MotionEvent.ACTION_DOWN
                && thumb != null
                && ((downX > thumb.getBounds().right + getThumbOffset() + touchSlop) || downX < thumb
                        .getBounds().left + getThumbOffset() - touchSlop)) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setIsJustDownThumb(boolean isJustDownThumb) {
        this.justDownThumb = isJustDownThumb;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The thumb is stored before delegating so onTouchEvent can read its bounds.
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    /**
     * Sets the drawable painted behind the SeekBar.
     */
    public void setmBackgroundDrawable(Drawable mBackgroundDrawable) {
        this.backgroundDrawable = mBackgroundDrawable;
    }

}
