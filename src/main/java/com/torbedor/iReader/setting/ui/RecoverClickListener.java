package com.torbedor.iReader.setting.ui;

import android.view.View;

/**
 * The restore icon of the eye-protection screen does what a click on its row does.
 */
public class RecoverClickListener implements View.OnClickListener {
    private final FragmentSettingProtectEye mFragment;

    public RecoverClickListener(FragmentSettingProtectEye fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.handleClick(mFragment.recoverPref);
    }
}
