package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/*
 * Stand-in for the native AAC decryption library (not here). Plain AAC needs no key and passes
 * through; an encrypted stream (with the DRM header) cannot be opened and reports the engine's
 * "no license" error, so the player treats it as unreadable.
 */
public class aac {
    /** Magic of the encrypted stream header, followed by its length (4 bytes, big endian). */
    static final byte[] DRM_MAGIC = {'D', 'R', 'M', 'A'};
    static final int ERR_NO_LICENSE = 0x195;

    private ZLError mOpenError;

    public static void setMemTime(String seconds) {
        core.setMemTime(seconds);
    }

    public static void setPhoneCurtTime(long seconds) {
        core.setPhoneCurtTime(seconds);
    }

    /** Length of the DRM header at the start of data, or 0 when the stream is plain. */
    public static int getHeaderLength(byte[] data, int len) {
        if (len < 8) {
            return 0;
        }
        for (int i = 0; i < DRM_MAGIC.length; i++) {
            if (data[i] != DRM_MAGIC[i]) {
                return 0;
            }
        }
        return ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
    }

    /** Writes the file's info as JSON into buf; returns its length, or -1. */
    public static int getAacInfo(String path, byte[] buf, int len) {
        byte[] head = new byte[8];
        int quality = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = in.read(head);
            quality = n == head.length && getHeaderLength(head, n) > 0 ? 1 : 0;
        } catch (IOException e) {
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to release
                }
            }
        }
        byte[] json = ("{\"quality\":" + quality + "}").getBytes(Charset.forName("UTF-8"));
        if (json.length > len) {
            return -1;
        }
        System.arraycopy(json, 0, buf, 0, json.length);
        return json.length;
    }

    /** Opens an encrypted stream with its token; the key cannot be derived here, so it fails. */
    public int initStream(byte[] header, int headerLen, byte[] token, int tokenLen) {
        mOpenError = new ZLError(ERR_NO_LICENSE, "encrypted audio needs the native library");
        return -1;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    /** Decrypts in place; nothing can be decrypted without an opened stream. */
    public int readStream(byte[] in, int inLen, byte[] out, int outLen, int offset) {
        return -1;
    }
}
