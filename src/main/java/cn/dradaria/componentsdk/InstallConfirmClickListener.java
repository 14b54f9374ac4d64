/*
 * Confirm-button handler that closes the dialog and posts message 3 to the manager's handler,
 * which InstallHandler maps to normalInstallApk.
 */
package cn.dradaria.componentsdk;

import android.content.DialogInterface;

class InstallConfirmClickListener implements DialogInterface.OnClickListener {

    final PayClientManager manager;

    InstallConfirmClickListener(PayClientManager payClientManager) {
        this.manager = payClientManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.mHandler.sendEmptyMessage(3);
    }
}
