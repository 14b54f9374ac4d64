/*
 * Button handler that only dismisses the dialog; it never uses the manager reference it stores.
 */
package cn.dradaria.componentsdk;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final PayClientManager manager;

	DismissClickListener(PayClientManager payClientManager) {
		this.manager = payClientManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
