package com.torbedor.iReader.setting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * Once the list dialog shows, its list is scrolled to the current value.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
	private final PreferenceListRightIcon mPreference;

	public DialogShowListener(PreferenceListRightIcon preference) {
		mPreference = preference;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (!(dialog instanceof AlertDialog)) {
			return;
		}
		ListView list = ((AlertDialog) dialog).getListView();
		int index = mPreference.findIndexOfValue(mPreference.getValue());
		if (list != null && index >= 0) {
			list.setSelection(index);
		}
	}
}
