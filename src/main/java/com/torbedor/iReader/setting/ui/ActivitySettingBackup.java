package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 设置-书架备份与恢复
 */
public class ActivitySettingBackup extends ActivityBase {

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.setting_shelf_backup_restore);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivitySettingBackup.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_base_layout);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl, new FragmentSettingBackup());
		ft.commit();
	}
}
