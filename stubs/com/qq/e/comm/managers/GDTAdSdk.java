// Stand-in for the GDT (Tencent ads) SDK manager (closed SDK, not served). No GDT ad has
// downloaded an app here, so there is never an open-or-install dialog to show (0).
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdSdk {
    private static final GDTAdSdk sManager = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return sManager;
    }

    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
