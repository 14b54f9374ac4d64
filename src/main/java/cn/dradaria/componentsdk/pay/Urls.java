package cn.dradaria.componentsdk.pay;

/**
 * Backend addresses of the pay SDK. They are settings (system properties "pay.backend_url" and
 * "pay.patch_url") that default to this machine.
 */
public class Urls {
    public static String getsBackendUrl() {
        return System.getProperty("pay.backend_url", "http://127.0.0.1:8087/pay/backend");
    }

    public static String getPatchUrl() {
        return System.getProperty("pay.patch_url", "http://127.0.0.1:8087/pay/patch");
    }
}
