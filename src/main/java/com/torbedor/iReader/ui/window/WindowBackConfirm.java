package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Asks, as the reader leaves, whether to look at a recommendation instead: a title, a picture
 * and the buttons "exit" and "go and look".
 */
public class WindowBackConfirm extends AbsWindow {

    /** The reader's choice. */
    public interface OnBottomBtnClickListener {
        void onExitClick();

        void onGoLookClick();

        void onPicClick();
    }

    private OnBottomBtnClickListener mListener;
    private LinearLayout mBody;
    private TextView mTitle;
    private ImageView mImage;

    public WindowBackConfirm(Context context) {
        super(context);
    }

    public void setOnBottomBtnClickListener(OnBottomBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        setBackgroundColor(0x99000000);
        float density = getResources().getDisplayMetrics().density;
        mBody = new LinearLayout(getContext());
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (16 * density);
        mBody.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(getContext());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setGravity(Gravity.CENTER);
        mBody.addView(mTitle);
        mImage = new ImageView(getContext());
        mImage.setAdjustViewBounds(true);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPicClick();
                }
            }
        });
        mBody.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (140 * density)));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button("退出阅读", true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("去看看", false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mBody.addView(buttons);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (280 * density), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addRoot(mBody, params);
    }

    private TextView button(String text, final boolean exit) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(exit ? 0xFF666666 : 0xFFE8554D);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (exit) {
                    mListener.onExitClick();
                } else {
                    mListener.onGoLookClick();
                }
            }
        });
        return button;
    }

    @Override
    protected boolean contains(float x, float y) {
        return mBody == null || (x >= mBody.getLeft() && x <= mBody.getRight() && y >= mBody.getTop() && y <= mBody.getBottom());
    }

    public void setTvTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /** @param imageUrl the recommendation's picture */
    public void setImageResource(String imageUrl) {
        if (mImage == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        VolleyLoader.getInstance().get(imageUrl, null, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.mBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    mImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }
}
