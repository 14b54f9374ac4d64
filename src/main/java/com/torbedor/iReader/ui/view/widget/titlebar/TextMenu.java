package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A text item of a TitleBar, made with a Builder.
 */
public class TextMenu extends Menu<TextView> {

    private CharSequence mText;
    private int mPadding;
    private float mTextSize;
    private ColorStateList mTextColor;
    private OnMenuClickListener mClickListener;

    @Override
    public TextView getMenuView() {
        if (mView == null && mContextRef != null && mContextRef.get() != null) {
            Context context = mContextRef.get();
            mView = new TextView(context);
            mView.setGravity(Gravity.CENTER);
            mView.setText(mText);
            mView.setPadding(mPadding, 0, mPadding, 0);
            if (mTextSize > 0) {
                mView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            }
            if (mTextColor != null) {
                mView.setTextColor(mTextColor);
            }
            if (mClickListener != null) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onMenuClick(v);
                    }
                });
            }
        }
        return mView;
    }

    public static class Builder {
        private final TextMenu menu = new TextMenu();

        public Builder text(CharSequence text) {
            menu.mText = text;
            return this;
        }

        public Builder padding(int padding) {
            menu.mPadding = padding;
            return this;
        }

        public Builder textSize(float textSize) {
            menu.mTextSize = textSize;
            return this;
        }

        public Builder textColor(ColorStateList textColor) {
            menu.mTextColor = textColor;
            return this;
        }

        public Builder clickListener(OnMenuClickListener listener) {
            menu.mClickListener = listener;
            return this;
        }

        public TextMenu build() {
            return menu;
        }
    }
}
