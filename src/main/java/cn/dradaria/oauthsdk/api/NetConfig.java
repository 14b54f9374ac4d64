package cn.dradaria.oauthsdk.api;

/**
 * Server environment of the OAuth SDK. The domains are settings: the system properties
 * "oauth.domain" (release) and "oauth.domain.test" (debug and test), both defaulting to this
 * machine.
 */
public class NetConfig {
    public enum Environment {
        DEBUG, TEST, RELEASE
    }

    private static Environment sEnvironment = Environment.RELEASE;

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment;
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }

    public static String getURLDOMAIN() {
        if (sEnvironment == Environment.RELEASE) {
            return System.getProperty("oauth.domain", "http://127.0.0.1:8088");
        }
        return System.getProperty("oauth.domain.test", "http://127.0.0.1:8088");
    }
}
