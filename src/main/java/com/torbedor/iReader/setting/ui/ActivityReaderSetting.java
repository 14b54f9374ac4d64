package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * The reader settings. "setting_type" picks the screen (cartoon, pdf, chm, else the default
 * one); the intent's extras, such as "setting_book_id", become its arguments.
 */
public class ActivityReaderSetting extends ActivityBase {

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.setting);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivityReaderSetting.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_base_layout);
		String type = getIntent().getStringExtra("setting_type");
		Fragment fragment;
		if ("cartoon".equals(type)) {
			fragment = new FragmentSettingCartoon();
		} else if ("pdf".equals(type)) {
			fragment = new FragmentSettingPDF();
		} else if ("chm".equals(type)) {
			fragment = new FragmentSettingCHM();
		} else {
			fragment = new FragmentSettingDefault();
		}
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl, fragment);
		ft.commit();
	}
}
