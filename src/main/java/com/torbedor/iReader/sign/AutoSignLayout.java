/*
 * Builds a sign-in result card in code with a title, a fixed label followed by the reward name, an
 * optional watch-video button, a close icon and two corner decorations. onMeasure and onLayout
 * find each child by its ID: the title and the label/reward row sit on the left with fixed dp
 * margins, the video button is centred vertically on the right, the close icon is at the top
 * right, and the decorations are at the top-left and bottom-right corners. bindData fills the
 * texts from AutoSignData and shows or hides the video button. Clicks on the close icon and the
 * video button go to the OnSignClickListener set with setViewOnClickListener.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import app.core.AccountDataManager;

public class AutoSignLayout extends ViewGroup implements View.OnClickListener {

    public TextView titleView;
    public TextView rewardView;
    public TextView watchVideoView;
    public ImageView closeView;

    /**
     * Null until setViewOnClickListener is called; clicks are ignored while it is null.
     */
    public OnSignClickListener listener;

    public AutoSignLayout(Context context) {
        this(context, null);
    }

    public AutoSignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AutoSignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.drawable.magical_background);
        titleView = new TextView(context);
        // onMeasure and onLayout choose size and position by this ID, so changing it changes where
        // the view goes.
        titleView.setId(R.id.id_auto_sign_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(0xFF222222);
        titleView.setMaxLines(1);
        titleView.setIncludeFontPadding(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titleLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLps);
        addView(titleView, titleLps);

        TextView desc = new TextView(context);
        desc.setId(R.id.id_auto_sign_desc);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        desc.setTextColor(0xFF222222);
        desc.setMaxLines(1);
        desc.setText("恭喜获得 ");
        desc.setIncludeFontPadding(false);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // Fixed label text; onLayout places the reward view right after its measured box, on the
        // same row.
        addView(desc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        rewardView = new TextView(context);
        rewardView.setId(R.id.id_auto_sign_reward);
        rewardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rewardView.setTextColor(getResources().getColor(R.color.color_FFE8554D));
        rewardView.setMaxLines(1);
        rewardView.setIncludeFontPadding(false);
        rewardView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rewardView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams rewardLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rewardView, rewardLps);

        watchVideoView = new TextView(context);
        watchVideoView.setId(R.id.id_auto_sign_watch_video);
        watchVideoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        watchVideoView.setBackgroundResource(R.drawable.bg_auto_sign_watch_video);
        watchVideoView.setTextColor(0xFFFCFCFC);
        watchVideoView.setMaxLines(1);
        watchVideoView.setEllipsize(TextUtils.TruncateAt.END);
        watchVideoView.setGravity(Gravity.CENTER);
        watchVideoView.setOnClickListener(this);
        // The button's height is fixed at 30dp; its width comes from onMeasure.
        LayoutParams watchViewLps = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPixel(getContext().getResources(), 30));
        watchVideoView.setLayoutParams(watchViewLps);
        addView(watchVideoView);

        closeView = new ImageView(context);
        closeView.setId(R.id.id_auto_sign_close);
        closeView.setOnClickListener(this);
        closeView.setImageResource(R.drawable.icon_auto_sign_close);
        LayoutParams closeViewLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeView.setLayoutParams(closeViewLps);
        addView(closeView);

        ImageView leftS = new ImageView(context);
        leftS.setId(R.id.id_auto_sign_left_decoration);
        leftS.setImageResource(R.drawable.icon_auto_sign_left_decoration);
        addView(leftS, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView rightS = new ImageView(context);
        rightS.setId(R.id.id_auto_sign_right_decoration);
        rightS.setImageResource(R.drawable.icon_auto_sign_right_decoration);
        addView(rightS, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Null data or a missing body leaves the views unchanged. reportWatchVideoShow runs on every
     * bind that shows the button.
     */
    public void bindData(AutoSignData data) {
        if (data == null || data.entity == null) {
            return;
        }
        titleView.setText(data.entity.message);
        rewardView.setText(data.entity.giftName);
        if (data.isShowVideo()) {
            watchVideoView.setVisibility(VISIBLE);
            watchVideoView.setText(data.entity.videoDesc);
            AccountDataManager.getInstance().reportWatchVideoShow();
        } else {
            // GONE children are skipped in both onMeasure and onLayout.
            watchVideoView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two stored views; clicks from other views do nothing.
        if (v == closeView) {
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (v == watchVideoView) {
            if (listener != null) {
                listener.onWatchVideoClick();
            }
        }

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int pr = getPaddingRight();
        int pb = getPaddingBottom();
        int tMargin = Util.dipToPixel(getContext(), 24);
        int lMargin = Util.dipToPixel(getContext(), 16);
        int lineMargin = Util.dipToPixel(getContext(), 9);
        // Inner height between the paddings, used to centre the video button.
        int height = getMeasuredHeight() - pt - pb;
        int descR = 0;
        int titleB = 0;
        // Children are handled in the order they were added, and the title comes first, so titleB
        // is set before the desc and reward rows use it, and desc comes before reward so descR is
        // set.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int id = child.getId();
            if (id == R.id.id_auto_sign_title) {
                int left = pl + lMargin;
                int top = pt + tMargin;
                // The row below starts at the title's bottom plus a 9dp gap.
                titleB = top + child.getMeasuredHeight() + lineMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_desc) {
                int left = pl + lMargin;
                descR = left + child.getMeasuredWidth();
                child.layout(left, titleB, left + child.getMeasuredWidth(), titleB + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_reward) {
                child.layout(descR, titleB, descR + child.getMeasuredWidth(), titleB + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_watch_video) {
                // Right-aligned inside a 16dp margin and centred vertically: with an inner height
                // of 100 and a 30px button, the top is the top padding plus 35.
                int left = getMeasuredWidth() - pr - child.getMeasuredWidth() - lMargin;
                int top = pt + height / 2 - child.getMeasuredHeight() / 2;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_close) {
                // Placed in the top-right corner with no extra margin.
                int left = getMeasuredWidth() - pr - child.getMeasuredWidth();
                int top = pt;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_left_decoration) {
                int left = pl;
                int top = pt;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (id == R.id.id_auto_sign_right_decoration) {
                int left = getMeasuredWidth() - getPaddingRight() - child.getMeasuredWidth();
                int top = getMeasuredHeight() - pb - child.getMeasuredHeight();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each visible child is measured by ID: the title, desc and reward views at exactly 180dp
        // wide, the video button at exactly 120dp wide, and the rest with the parent's specs. The
        // height spec is passed through unchanged.
        int count = getChildCount();
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int id = child.getId();
            if (R.id.id_auto_sign_title == id
                    || R.id.id_auto_sign_reward == id
                    || R.id.id_auto_sign_desc == id) {
                measureChild(child, MeasureSpec.makeMeasureSpec(Util.dipToPixel(getContext().getResources(), 180), MeasureSpec.EXACTLY), heightMeasureSpec);
            } else if (R.id.id_auto_sign_watch_video == id) {
                measureChild(child, MeasureSpec.makeMeasureSpec(Util.dipToPixel(getContext().getResources(), 120), MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Implemented by the card's host to react to the two clickable views.
     */
    public interface OnSignClickListener {
        void onWatchVideoClick();

        void onCloseClick();
    }

    public void setViewOnClickListener(OnSignClickListener listener) {
        this.listener = listener;
    }
}
