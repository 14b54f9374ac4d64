package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * The system reading mode could not be switched on: the app's own filter takes over.
 */
public class MiuiFailCallback implements Runnable {
    private final FragmentSettingProtectEye mFragment;

    public MiuiFailCallback(FragmentSettingProtectEye fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);
        if (mFragment.getActivity() != null) {
            ScreenFilterService.start(mFragment.getActivity());
        }
    }
}
