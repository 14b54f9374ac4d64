package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.os.Bundle;
import android.preference.Preference;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * Base of the reader settings screens. Once the subclass has built its screen in onCreate,
 * initPreferences lets a format-specific screen hide the rows that do not apply to it and add its
 * own switches.
 */
public abstract class AbsReaderFragmentSetting<P extends FragmentPresenter> extends AbsFragmentSetting<P> {

    protected PreferenceSwitch screenBrightnessRow;
    protected PreferenceSwitch adRow;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPreferences();
    }

    protected void initPreferences() {
        screenBrightnessRow = findRow(R.string.settings_item_screen_brightness);
        adRow = findRow(R.string.settings_item_ad);
    }

    /**
     * A row this screen does not have is still given as a detached switch, so hiding it is a
     * no-op.
     */
    private PreferenceSwitch findRow(int keyId) {
        Preference preference = findPreference(getString(keyId));
        if (preference instanceof PreferenceSwitch) {
            return (PreferenceSwitch) preference;
        }
        return new PreferenceSwitch(getActivity());
    }

    /**
     * Removes the row whose key is the string keyId; a row already gone is skipped.
     */
    protected void hidePreference(int keyId) {
        removePreferenceByKey(getString(keyId));
    }

    protected PreferenceSwitch addSwitch(String title, String summary, Preference.OnPreferenceChangeListener listener) {
        PreferenceSwitch preference = new PreferenceSwitch(getActivity());
        preference.setKey(title);
        preference.setTitle(title);
        preference.setSummary(summary);
        getPreferenceScreen().addPreference(preference);
        preference.setOnPreferenceChangeListener(listener);
        return preference;
    }
}
