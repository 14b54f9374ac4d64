/*
 * Base for an installable plugin identified by a string key. Subclasses answer questions about
 * availability, version, install state, updates, name and uninstall. This class caches the install
 * path and maps the key to a numeric type. getPathInfo asks PluginUtil and keeps the answer in
 * pathInfo, and getType compares pluginKey against fixed keys.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

/**
 * 抽象插件
 *
 */
public abstract class AbsPlugin {
    /**
     * 不检查版本
     */
    public static final double NO_CHECK_VERSION = 0.0;
    /**
     * 插件Key
     */
    protected String pluginKey;
    /**
     * 插件安装路径 防卸载或更新重复调用{@link PluginUtil#getPathInfo(String)}
     *
     * @see #getPathInfo()
     */
    protected String pathInfo = "";

    /**
     * @param key 插件key，用于标示插件
     */
    public AbsPlugin(String key) {
        this.pluginKey = key;
    }

    /**
     * @return 插件是否可用
     */
    protected abstract boolean isAvailable();

    /**
     * 插件的当前版本号
     */
    public abstract double getCurrVersion();

    /**
     * 插件是否安装
     *
     * @param version           指定插件版本
     * @param isCheckFileExists 是否检测文件存在
     */
    public abstract boolean isInstall(double version, boolean isCheckFileExists);

    /**
     * @param revision 指定插件版本
     * @return 是否有更新
     */
    public abstract boolean hasUpdate(double revision);

    /**
     * @return 返回插件安装路径 防卸载或更新重复调用{@link PluginUtil#getPathInfo(String)}
     */
    public String getPathInfo() {
        // An empty cached value counts as not yet fetched, so if PluginUtil returns an empty path
        // it is asked again on every call.
        if (!TextUtils.isEmpty(pathInfo)) {
            return pathInfo;
        } else {
            pathInfo = PluginUtil.getPathInfo(pluginKey);
            return pathInfo;
        }
    }

    public abstract String getPluginName();

    /**
     * 卸载插件
     */
    public abstract boolean uninstall();

    /**
     * 根据插件key返回插件类型
     */
    public int getType() {
        // Exact keys are tested before the prefix, so "pluginwebdiff_pdf" gives 1 even though it
        // starts with "pluginweb". "pluginweb_x" gives 5, and a null or unknown key gives -1.
        int type = -1;
        if ("pluginwebdiff_pdf".equals(pluginKey)) {
            type = 1;
        } else if ("plugin_tts".equals(pluginKey)) {
            type = 2;
        } else if ("plugin_dict2".equals(pluginKey)) {
            type = 3;
        } else if ("plugin_office".equals(pluginKey)) {
            type = 4;
        } else if (!TextUtils.isEmpty(pluginKey) && pluginKey.startsWith("pluginweb")) {
            type = 5;
        }
        return type;
    }

}
