package app.core;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class ShelfActionView extends ActionProvider {
    @Override
    public View onCreateActionView() {
        return null;
    }

    public ShelfActionView(Context context) {
        super(context);
    }

    private View.OnClickListener mOnClickListener;
    private int mTag;
    private Object mView;

    public Object getView() {
        return mView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setTag(int value) {
        mTag = value;
    }
}
