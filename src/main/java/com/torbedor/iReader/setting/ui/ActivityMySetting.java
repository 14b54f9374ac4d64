package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 设置: the app's own settings screen.
 */
public class ActivityMySetting extends ActivityBase {

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.dialog_menu_setting);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivityMySetting.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_base_layout);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl, new FragmentSetting());
		ft.commit();
	}

	/**
	 * The app's messages to the screen on top (as the version check's new version, 1111116) go to
	 * the settings page, which hands back what it does not handle.
	 */
	@Override
	protected Handler.Callback getMessagePage() {
		Fragment page = getFragmentManager().findFragmentById(R.id.fl);
		return page instanceof Handler.Callback ? (Handler.Callback) page : null;
	}
}
