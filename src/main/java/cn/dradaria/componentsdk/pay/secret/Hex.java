package cn.dradaria.componentsdk.pay.secret;

/**
 * The pay component's names for the shared hex codec.
 */
public class Hex extends cn.dradaria.accountsdk.http.util.Hex {
    public static String byte2hex(byte[] b) {
        return bin2hex(b);
    }

    public static byte[] hex2byte(String hex) {
        return hex2bin(hex);
    }
}
