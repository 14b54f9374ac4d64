/*
 * Byte-level padding helpers: padBlock appends count bytes, ensureBlockLength extends with zeros,
 * and spacePad appends spaces, which AbstractCipher.encrypt uses for SpacePadding.
 */
package com.dradaria.da.utils.aes;

public class CipherPadding {

    public static byte[] padBlock(int blockSize, byte[] input) {
        byte[] output = new byte[]{};

        int inputLength = input.length;
        // blockSize is in bits here; for 128, 20 input bytes give remainder 4 and padSize 12, so
        // the result has 32 bytes and the last 12 each hold 12; an exact multiple still gains a
        // full block.
        int remainder = inputLength % (blockSize / 8);
        int padSize = (blockSize / 8) - remainder;
        int outputLength = inputLength + padSize;
        output = new byte[outputLength];

        for (int i = 0; i < inputLength; i++) {
            output[i] = input[i];
        }

        byte padValue = (byte) (padSize & 0xFF);
        for (int i = 0; i < padSize; i++) {
            output[i + inputLength] = padValue;
        }

        return output;
    }

    public static byte[] ensureBlockLength(int blockSize, byte[] block) {
        byte[] retval = new byte[]{};

        final int len = block.length;
        // Here blockSize counts bytes and new slots stay zero, so 20 bytes with 16 become 32.
        final int remainder = len % blockSize;

        int length = len;
        if (remainder != 0) {
            length = len + (blockSize - remainder);
        }
        retval = new byte[length];

        System.arraycopy(block, 0, retval, 0, block.length);
        return retval;
    }

    public static byte[] spacePad(int blockSize, byte[] plainTextBlock) {
        byte[] paddedTextBlock = new byte[]{};
        String tempText = new String(plainTextBlock);

        // The width starts at half the byte length, and padRight never truncates, so spaces appear
        // only once the width passes the text length; empty input returns unchanged.
        int length = plainTextBlock.length / 2;
        // widen the right-padded text until its byte length fits the block size
        while (plainTextBlock.length % blockSize != 0) {
            length++;
            String result = padRight(tempText, length);
            paddedTextBlock = result.getBytes();
            plainTextBlock = paddedTextBlock;
        }

        return plainTextBlock;
    }

    public static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        return String.format("%1$#" + n + "", s);
    }

}
