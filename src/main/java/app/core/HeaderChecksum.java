/*
 * Reads a 16-byte header: 4 raw bytes, then checksum, flags and data size, each masked to 31 bits.
 * It then checks the data by summing its 31-bit masked ints against the checksum. readHeader must
 * run first so that dataSize and checksum are set.
 */
package app.core;

import java.io.DataInput;
import java.io.IOException;

/**
 * 通用文件头和校验值验证
 */
public final class HeaderChecksum {

    public byte[] buffer;
    public long checksum;
    public long flags;
    public long dataSize;

    public HeaderChecksum() {
        buffer = new byte[4];
    }

    public final boolean verifyChecksum(DataInput dataInput) throws IOException {
        // Rounds dataSize up to whole 4-byte ints: dataSize 10 gives (13 & -4)/4 = 3 reads.
        int counter = (int) (dataSize + 3L & -4L) / 4;
        long sum = 0;
        for (int i = 0; i < counter; i++) {
            sum += 2147483647 & dataInput.readInt();
        }
        return sum == checksum;
    }

    public void readHeader(DataInput dataInput) throws IOException {
        // 开始读取头信息
        dataInput.readFully(buffer);
        // 读校验码
        checksum = 2147483647L & dataInput.readInt();
        // 读标记
        flags = dataInput.readInt() & 2147483647;
        // 读大小
        dataSize = dataInput.readInt() & 2147483647;
    }
}
