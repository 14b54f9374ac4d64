/*
 * Key listener that consumes no keys: returning false lets every key event, including back, reach
 * the dialog's default handling.
 */
package cn.dradaria.componentsdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final PayClientManager manager;

	DialogKeyListener(PayClientManager payClientManager) {
		this.manager = payClientManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return false;
	}
}
