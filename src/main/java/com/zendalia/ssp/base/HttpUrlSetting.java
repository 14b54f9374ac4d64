package com.zendalia.ssp.base;

import com.zendalia.ssp.base.utils.Utils;

/**
 * The ad server's addresses. Their base is the "ssp_server" setting (a preference of the SDK,
 * else the system property of the same name), which points at the ad server on this machine.
 * The urls with %s take one encoded value.
 */
public class HttpUrlSetting {
    public static final String KEY_SERVER = "ssp_server";
    public static final String DEFAULT_SERVER = "http://localhost:8090";

    public static String getServer() {
        String server = System.getProperty(KEY_SERVER, DEFAULT_SERVER);
        if (Utils.getContext() != null) {
            server = Utils.getPreferences().getString(KEY_SERVER, server);
        }
        return server;
    }

    public static String getAdUrl() {
        return getServer() + "/ssp/getad?data=%s";
    }

    public static String getCancelAdUrl() {
        return getServer() + "/ssp/closead?data=%s";
    }

    public static String getCacheAdFlagUrl() {
        return getServer() + "/ssp/adflag?data=%s";
    }

    public static String getMappingUrl() {
        return getServer() + "/ssp/mapping?";
    }

    public static String getErrorReportUrl() {
        return getServer() + "/ssp/error?";
    }

    public static String getCrashReportUrl() {
        return getServer() + "/ssp/crash?";
    }

    public static String getCheckHotfixUrl() {
        return getServer() + "/ssp/hotfix?";
    }

    public static String getSdkVersionUrl() {
        return getServer() + "/ssp/module?sdk_version=%s";
    }
}
