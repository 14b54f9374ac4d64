package com.torbedor.nocket.core;

/** A failure of the push socket; the manager reconnects after it. */
public class NocketException extends RuntimeException {

    public NocketException(String message) {
        super(message);
    }

    public NocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
