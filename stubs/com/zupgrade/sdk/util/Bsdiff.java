// Stand-in for the vendor's native bsdiff patcher (com.zupgrade.sdk.util.Bsdiff, a JNI library
// that is not available here). It applies a BSDIFF40 patch (bzip2 blocks) in plain Java.
package com.zupgrade.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class Bsdiff {
    public void applyPatchToOldApk(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] old = Files.readAllBytes(new File(oldPath).toPath());
        byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLen = offt(patch, 8);
        long diffLen = offt(patch, 16);
        int newSize = (int) offt(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0) {
            throw new IOException("corrupt patch");
        }
        DataInputStream ctrl = new DataInputStream(bz(patch, 32, (int) ctrlLen));
        DataInputStream diff = new DataInputStream(bz(patch, 32 + (int) ctrlLen, (int) diffLen));
        DataInputStream extra = new DataInputStream(bz(patch, 32 + (int) (ctrlLen + diffLen),
                patch.length - 32 - (int) (ctrlLen + diffLen)));
        byte[] out = new byte[newSize];
        int newPos = 0;
        int oldPos = 0;
        byte[] buf = new byte[8];
        while (newPos < newSize) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(buf);
                c[i] = offt(buf, 0);
            }
            if (newPos + c[0] > newSize) {
                throw new IOException("corrupt patch");
            }
            diff.readFully(out, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    out[newPos + i] += old[oldPos + i];
                }
            }
            newPos += c[0];
            oldPos += c[0];
            if (newPos + c[1] > newSize) {
                throw new IOException("corrupt patch");
            }
            extra.readFully(out, newPos, (int) c[1]);
            newPos += c[1];
            oldPos += c[2];
        }
        FileOutputStream fos = new FileOutputStream(newPath);
        try {
            fos.write(out);
        } finally {
            fos.close();
        }
    }

    private static long offt(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static InputStream bz(byte[] data, int off, int len) throws IOException {
        return new org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream(
                new ByteArrayInputStream(data, off, len));
    }
}
