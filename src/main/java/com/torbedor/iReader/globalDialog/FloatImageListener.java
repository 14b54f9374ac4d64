package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Once the float window's picture is loaded, puts the float window over the fragment.
 */
public class FloatImageListener implements ImageListener {

    public final GlobalDialogMgr this$0;
    public final BaseFragment val$fragment;
    public final GlobalDialogBean val$bean;
    public final String val$page;
    public final String val$key;
    public final String val$menu;

    public FloatImageListener(GlobalDialogMgr mgr, BaseFragment fragment, GlobalDialogBean bean, String page,
                              String key, String menu) {
        this$0 = mgr;
        val$fragment = fragment;
        val$bean = bean;
        val$page = page;
        val$key = key;
        val$menu = menu;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response == null || response.mBitmap == null || response.mBitmap.isRecycled()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new FloatViewAttacher(this, response.mBitmap));
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
