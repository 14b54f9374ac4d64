/*
 * Builds a fixed row of five lock-screen media buttons in code: a centred play button, a small
 * seek button at each edge, and previous and next buttons, each centred in a container that fills
 * the gap between play and its seek button. All five share one greyed colour matrix.
 * setViewClickListener wires a single listener to all of them.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.guide.ImageViewSelector;
import com.torbedor.iReader.tools.Util;

public class LockScreenControlLayout extends RelativeLayout {

    /**
     * Every constructor calls initViews, which creates these five and sets their ids, so they are
     * non-null once construction returns.
     */
    public ImageViewSelector play;
    public ImageViewSelector seekPre;
    public ImageViewSelector seekNext;
    public ImageViewSelector playPre;
    public ImageViewSelector playNext;

    public LockScreenControlLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LockScreenControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LockScreenControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Order matters here: play, seekPre and seekNext get their ids before the two containers are
     * added, because the containers' LEFT_OF and RIGHT_OF rules read those ids.
     */
    private void initViews(Context context) {
        Resources resources = context.getResources();
        int padding = (int) resources.getDimension(R.dimen.lock_screen_control_layout_padding);
        // This colour matrix scales red, green and blue by 0.95 and leaves alpha unchanged, so a
        // channel value of 200 draws as 190; the same matrix is applied to every button.
        float[] blackMatrix = new float[]{
                0.95f, 0, 0, 0, 0,
                0, 0.95f, 0, 0, 0,
                0, 0, 0.95f, 0, 0,
                0, 0, 0, 1, 0};
        // Children are not clipped to this layout's bounds or to its padding, so buttons may draw
        // past the horizontal padding set below.
        setClipChildren(false);
        setClipToPadding(false);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(blackMatrix);
        setPadding(padding, 0, padding, 0);
        play = new ImageViewSelector(context);
        play.setId(R.id.id_lock_screen_play);
        // The play button is 56 by 66 dp, converted to pixels, and is centred both horizontally
        // and vertically in the layout.
        RelativeLayout.LayoutParams params = new LayoutParams(Util.dipToPixel(resources,56),Util.dipToPixel(resources,66));
        play.setImageResource(R.drawable.lock_screen_play);
        play.setColorMatrix(colorMatrix);
        params.addRule(CENTER_IN_PARENT);
        addView(play,params);

        seekPre = new ImageViewSelector(context);
        seekPre.setId(R.id.id_lock_screen_seek_pre);
        params = new LayoutParams(Util.dipToPixel(resources,32),Util.dipToPixel(resources,32));
        seekPre.setImageDrawable(resources.getDrawable(R.drawable.lock_screen_seekby_negative));
        // With no horizontal rule, this button sits at the left edge, inside the padding.
        params.addRule(CENTER_VERTICAL);
        seekPre.setColorMatrix(colorMatrix);
        addView(seekPre,params);

        seekNext = new ImageViewSelector(context);
        seekNext.setId(R.id.id_lock_screen_seek_next);
        params = new LayoutParams(Util.dipToPixel(resources,32),Util.dipToPixel(resources,32));
        seekNext.setImageDrawable(resources.getDrawable(R.drawable.lock_screen_seekby_positive));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        seekNext.setColorMatrix(colorMatrix);
        addView(seekNext,params);

        FrameLayout playPreContainer = new FrameLayout(context);
        // The MATCH_PARENT width is bounded by the RIGHT_OF seekPre and LEFT_OF play rules, so the
        // container spans exactly the gap between them, and playPre, centred inside it, lands
        // midway.
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(LEFT_OF,play.getId());
        params.addRule(RIGHT_OF,seekPre.getId());
        params.addRule(CENTER_VERTICAL);
        playPre = new ImageViewSelector(context);
        playPre.setId(R.id.id_lock_screen_play_pre);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(resources,48),Util.dipToPixel(resources,54));
        playPre.setImageResource(R.drawable.lock_screen_play_pre);
        layoutParams.gravity = Gravity.CENTER;
        playPre.setColorMatrix(colorMatrix);
        playPreContainer.addView(playPre,layoutParams);
        addView(playPreContainer,params);

        FrameLayout playNextContainer = new FrameLayout(context);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF,play.getId());
        params.addRule(LEFT_OF,seekNext.getId());
        params.addRule(CENTER_VERTICAL);
        playNext = new ImageViewSelector(context);
        playNext.setId(R.id.id_lock_screen_play_next);
        layoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(resources,48),Util.dipToPixel(resources,54));
        playNext.setImageResource(R.drawable.lock_screen_play_next);
        layoutParams.gravity = Gravity.CENTER;
        playNext.setColorMatrix(colorMatrix);
        playNextContainer.addView(playNext,layoutParams);
        addView(playNextContainer,params);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * One listener serves all five buttons; it can tell them apart by the view ids assigned in
     * initViews.
     */
    public void setViewClickListener(View.OnClickListener listener) {
        play.setOnClickListener(listener);
        seekPre.setOnClickListener(listener);
        seekNext.setOnClickListener(listener);
        playPre.setOnClickListener(listener);
        playNext.setOnClickListener(listener);
    }

}
