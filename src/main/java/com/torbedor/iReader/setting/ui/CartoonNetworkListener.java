package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import app.core.SettingHelper;

/**
 * The comic switch for reading over the mobile network.
 */
public class CartoonNetworkListener implements Preference.OnPreferenceChangeListener {
    private final FragmentSettingCartoon mFragment;

    public CartoonNetworkListener(FragmentSettingCartoon fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        new SettingHelper().setNetworkEffect(Boolean.TRUE.equals(newValue));
        return true;
    }
}
