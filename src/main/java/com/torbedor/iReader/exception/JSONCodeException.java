package com.torbedor.iReader.exception;

/** A server answer whose "code" is not success; mCode is that code. */
public class JSONCodeException extends Exception {

    public int mCode;

    public JSONCodeException(int code, String message) {
        super(message);
        mCode = code;
    }
}
