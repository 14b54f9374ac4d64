package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import app.core.SettingHelper;

/**
 * The comic switch for screen turning by the sensor.
 */
public class CartoonSensorListener implements Preference.OnPreferenceChangeListener {
    private final FragmentSettingCartoon mFragment;

    public CartoonSensorListener(FragmentSettingCartoon fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        new SettingHelper().setSensorEffect(Boolean.TRUE.equals(newValue));
        return true;
    }
}
