/*
 * Hosts FragmentSettingNotice in the shared setting layout, titles the toolbar, and plays the
 * setting exit animation on finish.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 设置-通知
 */
public class ActivitySettingNotification extends ActivityBase {

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.settings_item_notice);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivitySettingNotification.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_base_layout);
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new fragment each time; replace removes any fragment the framework restored into
        // R.id.fl.
        ft.replace(R.id.fl, new FragmentSettingNotice());
        ft.commit();
    }

}
