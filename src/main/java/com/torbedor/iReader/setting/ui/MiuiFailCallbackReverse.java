package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * The system reading mode did not follow the switch: the app's own filter is switched to the
 * state the user chose, which is the opposite of the stored one.
 */
public class MiuiFailCallbackReverse implements Runnable {
    private final FragmentSettingProtectEye mFragment;

    public MiuiFailCallbackReverse(FragmentSettingProtectEye fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        boolean on = !ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(on);
        if (mFragment.getActivity() == null) {
            return;
        }
        if (on) {
            ScreenFilterService.start(mFragment.getActivity());
        } else {
            ScreenFilterService.stopService(mFragment.getActivity());
        }
    }
}
