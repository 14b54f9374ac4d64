package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

import app.core.TabDrawable;
import app.core.TabDrawableLive;
import app.core.TabItem;
import app.core.TabLiveDrawableProvider;

/**
 * Button of the main tab bar under a non-default skin: an icon (normal and pressed pictures, or the
 * live tab's drawable) over the tab's name, and a red point in the corner.
 */
public class MainTabItemView extends LinearLayout implements TabItem, OnThemeChangedListener, TabLiveDrawableProvider {

    private final ImageView mIconView;
    private final TextView mTextView;
    private final Paint mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mType;
    private int mResIdN;
    private int mResIdP;
    private boolean mFreeMode;
    private boolean mRedPointShow;
    private int mRedPointType;
    private TabDrawable mLiveDrawable;

    public MainTabItemView(Context context, int type) {
        super(context);
        mType = type;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        mIconView = new ImageView(context);
        int icon = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mIconView, new LayoutParams(icon, icon));
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRedPaint.setColor(0xFFE8554D);
    }

    public int getType() {
        return mType;
    }

    public void setTopIconResId(int normalResId, int pressedResId) {
        mResIdN = normalResId;
        mResIdP = pressedResId;
        mIconView.setImageResource(isSelected() ? pressedResId : normalResId);
    }

    public int getmResIdN() {
        return mResIdN;
    }

    public int getmResIdP() {
        return mResIdP;
    }

    public void setBottomText(String text) {
        mTextView.setText(text);
    }

    /** In the free-reading mode the tab names use the free mode's color. */
    public void setIsFreeMode(boolean freeMode) {
        mFreeMode = freeMode;
        updateTextColor();
    }

    /** The live tab shows this drawable (the anchor's avatar) instead of its pictures. */
    public void setLiveDrawable(TabDrawable drawable) {
        mLiveDrawable = drawable;
        mIconView.setImageDrawable(drawable);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public TabDrawableLive getTabLiveDrawable() {
        return mLiveDrawable instanceof TabDrawableLive ? (TabDrawableLive) mLiveDrawable : null;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mLiveDrawable == null && (mResIdN != 0 || mResIdP != 0)) {
            mIconView.setImageResource(selected ? mResIdP : mResIdN);
        }
        updateTextColor();
    }

    private void updateTextColor() {
        int color = ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_color_font);
        if (!isSelected()) {
            color = (color & 0x00FFFFFF) | 0x99000000;
        } else if (mFreeMode) {
            color = 0xFFE8554D;
        }
        mTextView.setTextColor(color);
    }

    @Override
    public void setRedPointShow(boolean show) {
        mRedPointShow = show;
        invalidate();
    }

    @Override
    public void setRedPointType(int type) {
        mRedPointType = type;
        invalidate();
    }

    @Override
    public boolean hasRedPoint() {
        return mRedPointShow;
    }

    @Override
    public boolean isRedPointAnimated() {
        return false;
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        updateTextColor();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRedPointShow) {
            float radius = (mRedPointType == 0 ? 3 : 4) * getResources().getDisplayMetrics().density;
            canvas.drawCircle(mIconView.getRight() + radius, mIconView.getTop() + radius, radius, mRedPaint);
        }
    }
}
