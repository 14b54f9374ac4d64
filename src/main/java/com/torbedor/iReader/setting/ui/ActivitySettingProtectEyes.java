/*
 * Hosts FragmentSettingProtectEye in the shared setting layout, sets the toolbar title, and plays
 * the common setting exit animation on finish.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivitySettingProtectEyes extends ActivityBase {
    @Override
    public void assembleToolbar() {
        // Takes the title as a string through APP.getString, unlike the sibling activities that
        // pass the resource id.
        this.mToolbar.setTitle(APP.getString(R.string.to_protect_eye));
    }


    public void finish() {
        super.finish();
        Util.overridePendingTransition(ActivitySettingProtectEyes.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_base_layout);
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace leaves only this new fragment in R.id.fl, even after recreation.
        ft.replace(R.id.fl, new FragmentSettingProtectEye());
        ft.commit();
    }
}
