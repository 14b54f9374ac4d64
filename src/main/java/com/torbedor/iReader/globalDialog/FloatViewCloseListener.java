package com.torbedor.iReader.globalDialog;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The float window's close button: the float is not offered again and is taken off the page.
 */
public class FloatViewCloseListener implements View.OnClickListener {

    public final FloatViewAttacher this$2;

    FloatViewCloseListener(FloatViewAttacher attacher) {
        this$2 = attacher;
    }

    @Override
    public void onClick(View v) {
        SPHelperTemp.getInstance().setInt(GlobalDialogMgr.SP_DELETED_FLOAT_ID, this$2.this$1.val$bean.id);
        v.post(new FloatViewClearTask(this));
    }
}
