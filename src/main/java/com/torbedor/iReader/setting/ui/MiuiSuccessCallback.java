package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * A drag on a bar turned eye protection on: the app's filter starts with the new values.
 */
public class MiuiSuccessCallback implements Runnable {
    private final FragmentSettingProtectEye mFragment;

    public MiuiSuccessCallback(FragmentSettingProtectEye fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes && mFragment.getActivity() != null) {
            ScreenFilterService.start(mFragment.getActivity());
        }
    }
}
