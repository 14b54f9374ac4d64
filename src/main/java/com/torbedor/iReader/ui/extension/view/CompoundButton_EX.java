package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * A checkable text button whose drawable can sit on any side of its text.
 */
public class CompoundButton_EX extends CompoundButton {

    private int mBackgroundResourceId;

    public CompoundButton_EX(Context context) {
        this(context, null);
    }

    public CompoundButton_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** @param gravity Gravity.LEFT, TOP, RIGHT or BOTTOM: the side of the text the drawable goes on */
    public void setGravityDrawable(int gravity, int drawableId) {
        int left = 0, top = 0, right = 0, bottom = 0;
        switch (gravity) {
            case Gravity.LEFT:
                left = drawableId;
                break;
            case Gravity.TOP:
                top = drawableId;
                break;
            case Gravity.RIGHT:
                right = drawableId;
                break;
            case Gravity.BOTTOM:
                bottom = drawableId;
                break;
            default:
                setBackgroundResource(drawableId);
                return;
        }
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setBackgroundResourceId(int resId) {
        mBackgroundResourceId = resId;
        setBackgroundResource(resId);
    }

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }
}
