/*
 * Shows the account and security settings fragment in the shared base layout. Activity results
 * pass through to that fragment. Closing plays the setting exit animation.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 设置-帐号与安全
 */
public class ActivitySettingAccountSafety extends ActivityBase {

	/**
	 * Kept so onActivityResult can reach the fragment it placed.
	 */
	private FragmentSettingAccountSafety safeFragment;

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.setting_account_safe);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivitySettingAccountSafety.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment sees each result before the base class handles it.
		if (safeFragment != null)
            safeFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_base_layout);
        safeFragment = new FragmentSettingAccountSafety();
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment goes into the R.id.fl container of setting_base_layout, and commit runs
        // asynchronously. On recreation, replace swaps out any restored fragment for this new one.
        ft.replace(R.id.fl, safeFragment);
        ft.commit();
    }
}
