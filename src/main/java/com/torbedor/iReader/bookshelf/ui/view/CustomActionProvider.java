package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class CustomActionProvider extends ActionProvider {
    @Override
    public View onCreateActionView() {
        return null;
    }

    public CustomActionProvider(Context context) {
        super(context);
    }

    private int mImgRes;

    public Object setImgRes(int value) {
        mImgRes = value;
        return null;
    }
}
