package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * The switch changed eye protection: the app's filter follows the new state.
 */
public class MiuiSuccessCallbackReverse implements Runnable {
    private final FragmentSettingProtectEye mFragment;

    public MiuiSuccessCallbackReverse(FragmentSettingProtectEye fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        if (mFragment.getActivity() == null) {
            return;
        }
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.start(mFragment.getActivity());
        } else {
            ScreenFilterService.stopService(mFragment.getActivity());
        }
    }
}
