/*
 * Notification settings screen. It loads its preferences from XML, then sets the push switch from
 * the general config and attaches a listener that gets this fragment and the switch.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.os.Bundle;

import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class FragmentSettingNotice extends AbsFragmentSetting {

	ConfigChanger configChanger;


	private void initPushSwitch() {
		// The key must exist in the XML loaded in onCreate, so this must run after
		// addPreferencesFromResource.
		PreferenceSwitch ps = (PreferenceSwitch) findPreference(getString(R.string.settings_item_push));
		ps.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
		ps.setOnPreferenceChangeListener(new PushSwitchListener(this, ps));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the preferences before initPushSwitch looks them up.
		addPreferencesFromResource(R.xml.indicator_setting_fragment_notice);
		initPushSwitch();
		configChanger = new ConfigChanger();
	}


}
