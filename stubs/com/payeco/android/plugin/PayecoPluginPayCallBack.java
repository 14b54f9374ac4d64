// Stand-in for the PayEco pay plug-in's result callback (closed SDK, not served).
package com.payeco.android.plugin;

public interface PayecoPluginPayCallBack {
    void callBack(String resultStr, String errCode, String errMsg);
}
