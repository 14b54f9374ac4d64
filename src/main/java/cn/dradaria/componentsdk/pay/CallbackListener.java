/*
 * Base callback with a one-way destroyed flag and a stored message; BaseAct skips listeners whose
 * isDestroy returns true and stores the response's Result text in the message after each callback.
 */
package cn.dradaria.componentsdk.pay;

import java.io.Serializable;

public abstract class CallbackListener<T> implements Serializable {

    public static final long serialVersionUID = 1L;

    public abstract void callback(int responseCode, T data);
    
    public boolean destroy = false;
    public void destroy() {
        destroy = true;
    }
    
    public boolean isDestroy() {
        return destroy;
    }
    
    public String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
