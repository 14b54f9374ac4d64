package com.dradaria.da.sdk;

import android.content.Context;

import java.util.Map;

/**
 * 热云SDK
 */
public class ReYunSDK {
    /**
     * Every method delegates to ReYunCore.getInstance(); this class keeps no state beyond the
     * singleton.
     */
    private static ReYunSDK instance;

    private ReYunSDK() {
        ReYunCore.getInstance().prepare();
    }

    /**
     * The single instance is created lazily under the class lock, and the constructor prepares the
     * core before any caller gets the instance.
     */
    public static ReYunSDK getInstance() {
        synchronized (ReYunSDK.class) {
            if (instance == null) {
                instance = new ReYunSDK();
            }
        }
        return instance;
    }

    /**
     * Static, so it can be called before getInstance prepares the core.
     */
    public static void setEnvironment(ReYunSDK.Environment environment) {
        ReYunCore.setEnvironment(environment);
    }

    /**
     * 设置SDK是否为调试模式
     * @param debug 调试开关
     */
    public void setDebugMode(boolean debug) {
        ReYunCore.getInstance().setDebugMode(debug);
    }

    /**
     * 初始化热云SDK，推送开关与回调开关均为开启
     * @param context 需要上下文参数
     * @param appId 应用ID
     * @param appKey 应用key
     * @param accountId 用户id
     * @param channel 平台渠道名
     */
    public void init(final Context context, String appId, String appKey, String accountId, String channel) {
        ReYunCore.getInstance().init(context, appId, appKey, accountId, ReYunSDK.EventSwitch.On,
                ReYunSDK.EventSwitch.On, channel);
    }


    /**
     * 初始化热云SDK
     * @param context 需要上下文参数
     * @param appId 应用ID
     * @param appKey 应用key
     * @param accountId 用户id
     * @param pushSwitch 消息推送<i>开关</i>
     * @param callbackSwitch 回调<i>开关</i>
     * @param channel 平台渠道名
     */
    public void init(final Context context, String appId, String appKey, String accountId,
                     ReYunSDK.EventSwitch pushSwitch, ReYunSDK.EventSwitch callbackSwitch, String channel) {
        ReYunCore.getInstance().init(context, appId, appKey, accountId, pushSwitch, callbackSwitch, channel);
    }


    /**
     * 设置用户ID
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        ReYunCore.getInstance().setUserId(userId);
    }

    /**
     * 设置channel
     */
    public void setChannel(String channel){
        ReYunCore.getInstance().setChannel(channel);
    }


    /**
     * 通知热云有自定义事件发生
     * @param eventId 事件ID
     * @param properties 事件属性
     * */
    public void trackEvent(String eventId, Map<String, Object> properties) {
        ReYunCore.getInstance().trackEvent(eventId, properties);
    }



    /**
     * 通知热云用户启动一个页面
     * @param pageName 页面名称
     */
    public void startPage(String pageName) {
        ReYunCore.getInstance().startPage(pageName);
    }

    /**
     * 通知热云用户销毁一个页面
     * @param pageName 页面名称
     */
    public void endPage(String pageName) {
        ReYunCore.getInstance().endPage(pageName);
    }


    /**
     * 调用多账号服务时，统计事件
     * @param multProjId 项目ID
     * @param multSecret 密钥
     * @param eventId 事件ID
     * @param properties 事件属性
     */
    public void trackEvent(String multProjId, String multSecret, String eventId, Map<String, Object> properties) {
        ReYunCore.getInstance().trackEvent(multProjId, multSecret, eventId, properties);
    }


    /**
     * 取得设备ID值
     * @return 设备ID
     */
    public String getDeviceId() {
        return ReYunCore.getInstance().getDeviceId();
    }


    /**
     * Counterpart of removeLocationUpdates. Both pass the context, callback and debug flag
     * unchanged to the core.
     */
    public void requestLocationUpdates(Context context, LocationCallback callback, boolean isDebug){
        ReYunCore.getInstance().requestLocationUpdates(context, callback, isDebug);
    }


    /**
     * 取消定位
     */
    public void removeLocationUpdates(Context context, LocationCallback callback, boolean isDebug){
        ReYunCore.getInstance().removeLocationUpdates(context,callback,isDebug);
    }

    /**
     * Values passed through setEnvironment to ReYunCore.
     */
    public enum Environment {
        Release,
        Dev,
        Test,
        Debug
    }

    /**
     * 事件开关，初始化接口参数类型
     */
    public enum EventSwitch {
        /**
         * 关闭
         */
        Off,
        /**
         * 开启
         */
        On
    }
}
