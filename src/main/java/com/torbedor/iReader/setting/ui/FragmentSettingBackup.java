/*
 * Shows the backup screen with two entries, shelf backup and local backup, and forwards their
 * clicks to a SettingBackupPresenter. The presenter is attached in the constructor, so it exists
 * before onCreate inflates the XML and wires the click listeners.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

import app.core.SettingBackupPresenter;

public class FragmentSettingBackup extends AbsFragmentSetting<SettingBackupPresenter>
        implements Preference.OnPreferenceClickListener, IToolbar, IAddThemeView, OnThemeChangedListener {

    public Preference localBackupPref;
    public Preference shelfBackupPref;

    public FragmentSettingBackup() {
        setPresenter(new SettingBackupPresenter(this));
    }

    private void initPreferences() {
        shelfBackupPref = findPreference(getString(R.string.setting_key_shelf_backup_restore));
        localBackupPref = findPreference(getString(R.string.setting_key_local_backup_restore));

        shelfBackupPref.setOnPreferenceClickListener(this);
        localBackupPref.setOnPreferenceClickListener(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Configuration changes reach the presenter only in multi-window mode and only once a
        // presenter is set.
        if (APP.isInMultiWindowMode && this.mPresenter != null) {
            this.mPresenter.handleConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting_backup);
        initPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A click inside the 200 ms quick-click check is consumed without opening anything.
        if (Util.inQuickClick(200))
            return true;

        if (preference == localBackupPref) {
            mPresenter.openLocalBackup();
        } else if (preference == shelfBackupPref) {
            mPresenter.openShelfBackup();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
