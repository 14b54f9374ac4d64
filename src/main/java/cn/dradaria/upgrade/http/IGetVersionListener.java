/*
 * Gets the result of a version check: no newer version, a newer VersionData, or an error code.
 */
package cn.dradaria.upgrade.http;

import cn.dradaria.upgrade.model.VersionData;

public interface IGetVersionListener {

    /**
     * 已有最新的版本
     */
    void onGetNoVersion();

    /**
     * 有最新的版本时调用
     */
    void onGetNewVersion(VersionData result);

    /**
     * 获取版本出现错误
     */
    void onError(int errorCode);

}
