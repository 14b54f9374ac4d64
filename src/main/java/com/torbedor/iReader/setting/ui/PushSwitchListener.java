package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The push switch of the notice screen: the choice goes to the general config, where it is read
 * at the next start too.
 */
public class PushSwitchListener implements Preference.OnPreferenceChangeListener {
	private final FragmentSettingNotice mFragment;
	private final PreferenceSwitch mSwitch;

	public PushSwitchListener(FragmentSettingNotice fragment, PreferenceSwitch preferenceSwitch) {
		mFragment = fragment;
		mSwitch = preferenceSwitch;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean enable = Boolean.TRUE.equals(newValue);
		ConfigMgr.getInstance().getGeneralConfig().mEnablePush = enable;
		APP.getAppContext().getSharedPreferences("config_general", APP.getPreferenceMode()).edit()
				.putBoolean("enablePush", enable).apply();
		mSwitch.setChecked(enable);
		return true;
	}
}
