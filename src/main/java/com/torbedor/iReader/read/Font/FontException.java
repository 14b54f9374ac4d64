/*
 * Checked exception for font file errors. It can carry an error code, one of the negative ERR_
 * constants, and a related int value.
 */
package com.torbedor.iReader.read.Font;

public class FontException extends Exception {
    public static short ERR_VERSION_NOT_SUPPORT = (-1); // 字库版本不支持
    public static short ERR_FORMAT_EXCEPTION = (-2); // 字库文件格式异常
    public static short ERR_IO_EXCEPTION = (-3); // 字库文件读取错误
    public static short ERR_CHECKSUM_EXCEPTION = (-4); // 字库文件CheckSum校验错误
    public static short ERR_TTC_TAG_EXCEPTION = (-5); // TTC字库文件标签异常

    /**
     * Stays 0 unless a constructor that takes a code is used, so 0 means no code was given.
     */
    int mErrCode; // 错误类型
    int mValue; // 值

    public FontException() {
        super();
    }

    public FontException(int code, int value) {
        super();
        mErrCode = code;
        mValue = value;
    }

    public FontException(String detailMessage, int code, int value) {
        super(detailMessage);
        mErrCode = code;
        mValue = value;
    }

    public FontException(Exception exception) {
        // Uses the exception's toString() as the message only; the exception itself is not kept as
        // the cause.
        this(exception.toString());
    }

    public FontException(String detailMessage) {
        super(detailMessage);
    }

    public FontException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FontException(Throwable throwable) {
        super(throwable);
    }

    public final int getErrCode() {
        return mErrCode;
    }

    public final int getValue() {
        return mValue;
    }
}
