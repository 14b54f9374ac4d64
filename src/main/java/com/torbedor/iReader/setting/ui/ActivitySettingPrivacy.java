package com.torbedor.iReader.setting.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

import com.torbedor.iReader.ui.fragment.base.FragmentContainer;

/**
 * 设置-隐私设置: hosts PrivacySettingFragment.
 */
public class ActivitySettingPrivacy extends ActivityBase {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentContainer mainContent = new FragmentContainer(this);
		setContentView(mainContent);
		getCoverFragmentManager().startFragment(new PrivacySettingFragment(), mainContent);
	}
}
