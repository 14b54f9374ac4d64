/*
 * Receives one outcome: a success flag and a message to print.
 */
package cn.dradaria.trafficcontrol.interfaces;

/**
 * 白名单请求结果的回调接口
 */
public interface WhiteSheetCallback {
    void onResult(boolean isSuccess, String printInfo);
}
