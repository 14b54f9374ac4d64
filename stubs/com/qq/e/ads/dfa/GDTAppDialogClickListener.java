// Stand-in for the GDT (Tencent ads) download-app dialog listener (closed SDK, not served).
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int ret);
}
