package com.torbedor.iReader.setting.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentContainer;

/**
 * 阅读设置-自动购买: hosts AutoPaymentFragment.
 */
public class ActivitySettingAutoBuy extends ActivityBase {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentContainer mainContent = new FragmentContainer(this);
		setContentView(mainContent);
		getCoverFragmentManager().startFragment(new AutoPaymentFragment(), mainContent);
	}
}
