package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;
import android.preference.Preference;

/**
 * A choice in the list dialog becomes the preference's value, if its change listener accepts it.
 */
public class SingleChoiceClickListener implements DialogInterface.OnClickListener {
	private final PreferenceListRightIcon mPreference;

	public SingleChoiceClickListener(PreferenceListRightIcon preference) {
		mPreference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0 && mPreference.getEntryValues() != null) {
			String value = mPreference.getEntryValues()[which].toString();
			Preference.OnPreferenceChangeListener listener = mPreference.getOnPreferenceChangeListener();
			if (listener == null || listener.onPreferenceChange(mPreference, value)) {
				mPreference.setValue(value);
			}
		}
		dialog.dismiss();
	}
}
