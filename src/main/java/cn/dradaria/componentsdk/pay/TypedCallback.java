package cn.dradaria.componentsdk.pay;

import java.io.Serializable;

/**
 * A callback carrying a typed result; Serializable so it can travel inside an Intent.
 */
public abstract class TypedCallback<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract void onResult(int errorCode, T result);
}
