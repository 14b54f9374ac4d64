package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.ArrayList;

/**
 * Title bar of a page: a navigation (back) button, a title and menu items on the right. Under an
 * immersive status bar it grows by the status bar's height.
 */
public class TitleBar extends LinearLayout implements OnThemeChangedListener {

    private final ImageView mNavigationView;
    private final TextView mTitleView;
    private final LinearLayout mMenuLayout;
    private final MenuList mMenus = new MenuList();
    private final Paint mCoverPaint = new Paint();
    private boolean mImmersive;
    private boolean mDrawStatusCover;
    private int mBarHeight;

    /** The bar's menu items; clearing it also takes their views off the bar. */
    public class MenuList extends ArrayList<Menu> {
        @Override
        public void clear() {
            super.clear();
            mMenuLayout.removeAllViews();
        }
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
        mBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        mNavigationView = new ImageView(context);
        mNavigationView.setPadding(padding, 0, padding, 0);
        mNavigationView.setScaleType(ImageView.ScaleType.CENTER);
        mNavigationView.setVisibility(GONE);
        addView(mNavigationView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mBarHeight));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTitleView, new LayoutParams(0, mBarHeight, 1));

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(HORIZONTAL);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mMenuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mBarHeight));

        mCoverPaint.setColor(0x33000000);
        setWillNotDraw(false);
    }

    public ImageView getNavigationView() {
        return mNavigationView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public MenuList getMenu() {
        return mMenus;
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleSize(float sizeSp) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTitleColor(ColorStateList colors) {
        mTitleView.setTextColor(colors);
    }

    public void setTitlePadding(int padding) {
        mTitleView.setPadding(padding, 0, padding, 0);
    }

    /** The title reacts to clicks without the pressed ripple. */
    public void setTitleOnClickListenerWithoutWaterWave(View.OnClickListener listener) {
        mTitleView.setBackgroundDrawable(null);
        mTitleView.setOnClickListener(listener);
    }

    public void setContentInsetLeft(int inset) {
        setPadding(inset, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setContentInsetRight(int inset) {
        setPadding(getPaddingLeft(), getPaddingTop(), inset, getPaddingBottom());
    }

    public void setNavigationIcon(int resId) {
        mNavigationView.setImageResource(resId);
        mNavigationView.setVisibility(VISIBLE);
    }

    public void setNavigationIconDefault() {
        setNavigationIcon(com.vellelor.iReaderFree.R.drawable.ic_nav_back);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mNavigationView.setOnClickListener(listener);
    }

    public void addMenu(Menu menu) {
        if (menu == null || mMenus.contains(menu)) {
            return;
        }
        menu.attach(getContext());
        View view = menu.getMenuView();
        if (view == null) {
            return;
        }
        mMenus.add(menu);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        mMenuLayout.addView(view, params != null ? params
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Tints the navigation icon, the title and the menu icons. */
    public void setColorFilter(int color) {
        if (mNavigationView.getDrawable() != null) {
            mNavigationView.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        mTitleView.setTextColor(color);
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            View child = mMenuLayout.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                ((ImageView) child).getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /** Under a transparent status bar the bar is pushed down by the status bar's height. */
    public void setImmersive(boolean immersive) {
        if (mImmersive == immersive) {
            return;
        }
        mImmersive = immersive;
        int statusBarHeight = getStatusBarHeight();
        setPadding(getPaddingLeft(), getPaddingTop() + (immersive ? statusBarHeight : -statusBarHeight),
                getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    /** Darkens the status bar area so light status icons stay readable over a light bar. */
    public void enableDrawStatusCover(boolean enable) {
        mDrawStatusCover = enable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mImmersive && mDrawStatusCover) {
            canvas.drawRect(0, 0, getWidth(), getStatusBarHeight(), mCoverPaint);
        }
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        setColorFilter(ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.theme_color_font));
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Layout parameters of a view added to the bar. A view added with a horizontal centre gravity,
     * such as {@code new LayoutParams(Gravity.CENTER)}, is placed in the middle of the whole bar.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        /** Wraps its content, fills the bar's height and takes the given gravity. */
        public LayoutParams(int gravity) {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.gravity = gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity == -1 || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.CENTER_HORIZONTAL) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int left = (width - childWidth) / 2;
            child.layout(left, child.getTop(), left + childWidth, child.getBottom());
        }
    }
}
