/*
 * Switches the servers of two SDKs together: each environment sets an HttpApis server index and
 * the matching NetConfig environment, so the two stay in step.
 */
package cn.dradaria.nbaccount;

import cn.dradaria.accountsdk.http.util.HttpApis;
import cn.dradaria.oauthsdk.api.NetConfig;

public class NbAccountEnvironment {

    /**
     * A null env throws NullPointerException from the switch. The default branch matches no
     * current constant but falls back to release.
     */
    public static void setEnv(Environment env) {
        switch (env) {
            case RELEASE:
                setReleaseEnvironment();
                break;
            case TEST:
                setTestEnvironment();
                break;
            case DEV:
                setDevEnvironment();
                break;
            default:
                setReleaseEnvironment();
        }
    }

    public enum Environment {
        RELEASE,
        TEST,
        DEV
    }

    /**
     * DEV maps to server index 0 and NetConfig DEBUG, TEST maps to 1, and RELEASE maps to 2.
     */
    public static void setDevEnvironment() {
        HttpApis.setServerEnv(0);
        NetConfig.setEnvironment(NetConfig.Environment.DEBUG);
    }

    public static void setTestEnvironment() {
        HttpApis.setServerEnv(1);
        NetConfig.setEnvironment(NetConfig.Environment.TEST);
    }

    public static void setReleaseEnvironment() {
        HttpApis.setServerEnv(2);
        NetConfig.setEnvironment(NetConfig.Environment.RELEASE);
    }
}
