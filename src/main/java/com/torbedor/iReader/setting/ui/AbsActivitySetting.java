/*
 * Base for setting activities that load data while a progress dialog is shown. Message 128 ends a
 * load and refreshes the list, and message 131 reports a network error. Any other code goes to the
 * base activity.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener, APP.ProgressDialogListener {
    /**
     * Subclasses must set this before message 128 arrives, because that handler refreshes it.
     */
    protected BaseAdapter adapter;

    public void finish() {
        super.finish();
        // Plays the same exit animation used by the other setting activities.
        Util.overridePendingTransition(AbsActivitySetting.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
    }

    protected abstract void onDataLoaded();

    public boolean handleMessage(Message msg) {
        boolean handle = false;
        switch (msg.what) {
            case 128:
                // A finished load also cancels any pending message 3. The dialog is then hidden,
                // the list refreshed, and only after that is onDataLoaded called.
                getHandler().removeMessages(3);
                hideProgressDialog();
                adapter.notifyDataSetChanged();
                onDataLoaded();
                handle = true;
                break;
            case 131:
                hideProgressDialog();
                APP.showToast(R.string.tip_net_error);
                handle = true;
                break;
        }
        // Codes not handled here fall through to ActivityBase.
        return handle ? true : super.handleMessage(msg);
    }

    protected void onPause() {
        super.onPause();
        // Hides any open dialog when the screen leaves the foreground.
        hideProgressDialog();
    }
}
