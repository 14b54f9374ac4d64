package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;
import android.widget.ImageView;
import app.core.ActionProviderCallback;

/**
 * Toolbar action of the shelf drawn as an icon. update(state) marks the action (for example a
 * red point on sign-in) while state is above 0.
 */
public class CustomActionProvider extends ActionProvider implements ActionProviderCallback {
    protected final Context mContext;
    protected ImageView mView;
    private int mImgRes;

    public CustomActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        if (mView == null) {
            mView = new ImageView(mContext);
            mView.setScaleType(ImageView.ScaleType.CENTER);
            if (mImgRes != 0) {
                mView.setImageResource(mImgRes);
            }
        }
        return mView;
    }

    public void setImgRes(int imgRes) {
        mImgRes = imgRes;
        if (mView != null) {
            mView.setImageResource(imgRes);
        }
    }

    @Override
    public void update(int state) {
        onCreateActionView().setActivated(state > 0);
    }
}
