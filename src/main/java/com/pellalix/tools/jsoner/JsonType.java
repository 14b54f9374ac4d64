package com.pellalix.tools.jsoner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries a model type through an anonymous subclass, e.g. new JsonType&lt;Module&gt;() {}.
 */
public abstract class JsonType<T> {
    public Type getType() {
        Type superType = getClass().getGenericSuperclass();
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    @SuppressWarnings("unchecked")
    public Class<T> getRawClass() {
        Type type = getType();
        if (type instanceof ParameterizedType) {
            return (Class<T>) ((ParameterizedType) type).getRawType();
        }
        return (Class<T>) type;
    }
}
