package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import app.core.SettingHelper;

/**
 * The comic switch for double-click zoom.
 */
public class CartoonDoubleClickListener implements Preference.OnPreferenceChangeListener {
    private final FragmentSettingCartoon mFragment;

    public CartoonDoubleClickListener(FragmentSettingCartoon fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        new SettingHelper().setDoubleClickZoomEffect(Boolean.TRUE.equals(newValue));
        return true;
    }
}
