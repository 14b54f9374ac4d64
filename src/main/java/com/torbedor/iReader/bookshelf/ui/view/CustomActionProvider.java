package com.torbedor.iReader.bookshelf.ui.view;

import android.support.v4.view.ActionProvider;

public class CustomActionProvider extends ActionProvider {
    private int mImgRes;

    public Object setImgRes(int value) {
        mImgRes = value;
        return null;
    }
}
