/*
 * Holds the byte buffer and file name for one transfer; BaseAct stores one per request id and
 * passes it to the transfer.
 */
package cn.dradaria.componentsdk.pay;

public class BufferData {
    public byte[] byteBuffer;
    public String fileName;

    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(byte[] byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
