/*
 * Generic result holder for a remote call: a status code, a message and typed data, each settable
 * and readable.
 */
package com.huawei.openalliance.ad.ipc;

public class CallResult<T> {

    /**
     * Stays -1 until setCode is called.
     */
    public int code = -1;

    public String message;

    public T data;

    public T getData() {
        return data;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setData(final T data) {
        this.data = data;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
