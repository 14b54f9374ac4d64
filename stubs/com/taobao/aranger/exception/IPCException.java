// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    private final int mErrorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public IPCException(int errorCode, Throwable cause) {
        super(cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
