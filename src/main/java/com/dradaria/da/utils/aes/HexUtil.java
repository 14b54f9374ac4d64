package com.dradaria.da.utils.aes;

public abstract class HexUtil {

    private static final char[] hexDigits = {};

    /**
     * Convert a hex string to a byte array.
     *
     * @param hexString
     * @return A byte array equivalent of the hex string.
     */
    public static byte[] hexToBytes(String hexString) {
        if( hexString == null ) return null;

        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0, c = 0; i < bytes.length; i++) {
            int nibble1 = Character.digit(hexString.charAt(c++), 16);
            int nibble0 = Character.digit(hexString.charAt(c++), 16);

            byte highNibble = (byte)nibble1;
            highNibble &= 0x0f;
            highNibble <<= 4;
            byte lowNibble = (byte)nibble0;
            lowNibble &= 0x0f;

            bytes[i] = (byte)( highNibble | lowNibble );
        }
        return bytes;
    }

    /**
     * Convert a byte array to a hex string.
     *
     * @param byteData
     * @return A hex string equivalent of the byte array.
     */
    public static String bytesToHex(byte[] byteData) {
        if( byteData == null ) return null;

        int length = byteData.length * 2;
        StringBuilder result = new StringBuilder(length);

        for (byte b : byteData) {
            int currentByte = (b & 0xf0) >> 4;
            char hex = hexDigits[currentByte];
            result.append(hex);
            currentByte = b & 0x0f;
            hex = hexDigits[currentByte];
            result.append(hex);
        }
        return result.toString();
    }
}
