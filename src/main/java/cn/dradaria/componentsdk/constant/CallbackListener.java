/*
 * Base for callers that receive a response code plus a typed data value.
 */
package cn.dradaria.componentsdk.constant;

import java.io.Serializable;

public abstract class CallbackListener<T> implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * @param responseCode 返回码
     * @param data 包含数据
     */
    public abstract void callback(int responseCode, T data);
    
}
