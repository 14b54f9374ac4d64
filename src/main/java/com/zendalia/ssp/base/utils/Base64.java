/*
 * Encodes and decodes Base64 with the standard alphabet on byte arrays. decode skips whitespace,
 * counts trailing '=' to finish a partial group, and returns null on any other character outside
 * the alphabet. encode writes four characters per three bytes, puts a newline after every 76
 * output characters, and pads a final 1 or 2 bytes with '='.
 */
package com.zendalia.ssp.base.utils;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    private Base64() {

    }

    private static final byte[] ENCODE_MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Decodes the Base64-encoded data in input and returns data in a new byte array.
     */
    public static byte[] decode(byte[] input) {
        return decode(input, input.length);
    }

    /**
     * Decodes the first inSize bytes of the Base64-encoded data in input and returns data in a new byte array.
     */
    public static byte[] decode(byte[] input, int inSize) {
        // An upper bound on the output, since every 4 characters carry at most 3 bytes. Input
        // shorter than 4 bytes returns an empty array.
        int out_len = (inSize / 4) * 3;

        if (out_len == 0) {
            return new byte[0];// default empty array
        }
        // This approximates the amount of padding the input uses
        int pad_len = 0;
        // Walks back over trailing whitespace and '=', shrinking inSize so the main loop never
        // sees padding. pad_len counts only the '=' characters.
        byte cb = input[inSize - 1];
        while (cb == '\n' || cb == '\r' || cb == ' ' || cb == '\t' || cb == '=') {
            inSize--;
            if (cb == '=') {
                pad_len++;
            }
            cb = input[inSize - 1];
        }

        byte[] out = new byte[out_len];

        int bits = 0;
        int j = 0;
        int i = 0;
        int b = 0;
        // number of non-whitespace characters consumed so far
        int charCount = 0;
        while (i < inSize) {
            b = input[i];
            if (b == '\n' || b == '\r' || b == ' ' || b == '\t') {
                i++;
                continue;
            } else if (b >= 'A' && b <= 'Z') {
                b -= 'A';
            } else if (b >= 'a' && b <= 'z') {
                // Lowercase maps to 26..51: 'a' (97) minus 'G' (71) is 26.
                b -= 'G';
            } else if (b >= '0' && b <= '9') {
                // Digits map to 52..61: '0' (48) plus 4 is 52.
                b += 4;
            } else if (b == '+') {
                b = 62;
            } else if (b == '/') {
                b = 63;
            } else {
                return null;
            }
            // Appends six bits at a time. After every fourth character, the low 24 bits hold three
            // complete bytes, and older bits shift out unnoticed because only the low 24 bits are
            // masked.
            bits = (bits << 6) | (byte) b;
            if (charCount % 4 == 3) {
                out[j++] = (byte) ((bits & 0x00FF0000) >> 16);
                out[j++] = (byte) ((bits & 0x0000FF00) >> 8);
                out[j++] = (byte) (bits & 0x000000FF);
            }
            charCount++;
            i++;
        }

        // Left-aligns the leftover bits as if the missing characters were zero. For "QQ==", inSize
        // drops to 2 and bits = 16<<6|16 = 0x410. Shifted by 12 this gives 0x410000, whose top
        // byte 0x41 is the single output byte.
        if (pad_len > 0) {
            bits = bits << (6 * pad_len);
            out[j++] = (byte) ((bits & 0x00FF0000) >> 16);
            // One '=' means three characters carried 18 bits, which is enough for two bytes. Two
            // '=' leave 12 bits and only one byte.
            if (pad_len == 1) {
                out[j++] = (byte) ((bits & 0x0000FF00) >> 8);
            }
        }

        // Trims the padded upper-bound buffer to the j bytes actually written.
        byte[] result = new byte[j];
        System.arraycopy(out, 0, result, 0, j);
        return result;
    }

    public static String encode(byte[] input, String charsetName) throws UnsupportedEncodingException {
        int inSize = input.length;

        // Sized for 4n/3 characters, one newline per 76 of them, and 3 spare slots for padding.
        // For n = 57 this allocates 80 bytes, while 77 are used.
        byte[] out = new byte[(((4 * inSize) / 3)) + ((4 * inSize) / 3) / 76 + 3];
        // The largest multiple of 3 not above inSize; for 10 bytes this is 9, leaving one byte for
        // the switch below.
        int end_length = inSize - (inSize % 3);

        int num = 0;
        int spe = 0;

        for (int i = 0; i < end_length; i += 3) {
            // Masking with 0xFF stops negative bytes from sign-extending before the shift, which
            // would otherwise index outside ENCODE_MAP.
            out[num++] = ENCODE_MAP[(input[i] & 0xFF) >> 2];
            out[num++] = ENCODE_MAP[((input[i] & 0x03) << 4) | ((input[i + 1] & 0xFF) >> 4)];
            out[num++] = ENCODE_MAP[((input[i + 1] & 0x0F) << 2) | ((input[i + 2] & 0xFF) >> 6)];
            out[num++] = ENCODE_MAP[input[i + 2] & 0x3F];

            // num minus spe counts only alphabet characters, because spe is the number of newlines
            // already written. A newline therefore follows every 19 groups.
            if (((num - spe) % 76 == 0) && (num != 0)) {
                out[num++] = '\n';
                spe++;
            }
        }

        // pad the 1 or 2 extra bytes, if applicable
        switch (inSize % 3) {
            case 1:
                out[num++] = ENCODE_MAP[(input[end_length] & 0xFF) >> 2];
                out[num++] = ENCODE_MAP[(input[end_length] & 0x03) << 4];
                out[num++] = '=';
                out[num++] = '=';
                break;
            case 2:
                out[num++] = ENCODE_MAP[(input[end_length] & 0xFF) >> 2];
                out[num++] = ENCODE_MAP[((input[end_length] & 0x03) << 4) | ((input[end_length + 1] & 0xff) >> 4)];
                out[num++] = ENCODE_MAP[(input[end_length + 1] & 0x0F) << 2];
                out[num++] = '=';
                break;
        }

        // The output is pure ASCII, so any ASCII-compatible charset yields the same string. A null
        // charsetName falls back to UTF-8.
        if (charsetName != null) {
            return new String(out, 0, num, charsetName);
        } else {
            return new String(out, 0, num, "UTF-8");
        }
    }

    public static String encodeToString(byte[] input) throws UnsupportedEncodingException {
        return encode(input, null);
    }

}
