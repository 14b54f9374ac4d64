package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** An engine error: its code and a message. */
public class ZLError {
    public int code;
    public String msg;

    public ZLError() {
    }

    public ZLError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ZLError{code=" + code + ", msg=" + msg + "}";
    }
}
