/*
 * Converts between byte arrays and lowercase hex text, using two characters per byte. A null input
 * gives null in both directions.
 */
package cn.dradaria.accountsdk.http.util;

/**
 * Hex字符串转换类
 *
 */
public abstract class Hex {

    /**
     * 二进制数据转十六进制字符串, 默认每个字节两个十六进制字符表示.
     *
     * @param value 二进制数据
     * @return 十六进制字符串(小写)
     */
    public static String bin2hex(final byte[] value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length * 2);

        for (byte b : value) {
            // Masking after int promotion keeps sign bits out. Example: byte -1 gives (0xFFFFFFFF
            // & 0xF0) >> 4 = 15, which writes "ff".
            sb.append(HEX_CHAR_TABLE[(b & 0xF0) >> 4]);
            sb.append(HEX_CHAR_TABLE[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转换成二进制数据.
     *
     * @param hex 十六进制字符串(大小写均可)
     * @return 二进制数据
     */
    public static byte[] hex2bin(final String hex) {
        if (hex == null) {
            return null;
        }
        // An odd-length string loses its last character. A non-hex character makes Character.digit
        // return -1, which masks to 15.
        int len = hex.length() / 2;
        byte[] out = new byte[len];

        int ptr = 0;
        for (int i = 0; i < len; i++) {
            byte first4Bits = (byte) (Character.digit(hex.charAt(ptr++), 16) & 0x0F);
            byte last4Bits = (byte) (Character.digit(hex.charAt(ptr++), 16) & 0x0F);
            out[i] = (byte) ((first4Bits << 4) | last4Bits);
        }
        return out;
    }

    public static final char[] HEX_CHAR_TABLE = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
}
