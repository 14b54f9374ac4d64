// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.utils;

import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Constructor;

public class TypeUtils {
    /** name(type1,type2,...) identifies a method or constructor by its parameter types. */
    public static String getMethodId(String name, Class<?>[] parameterTypes) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; parameterTypes != null && i < parameterTypes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(parameterTypes[i] == null ? "null" : parameterTypes[i].getName());
        }
        return sb.append(')').toString();
    }

    public static String getMethodId(String name, ParameterWrapper[] parameters) {
        Class<?>[] types = new Class<?>[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = parameters[i].getType();
        }
        return getMethodId(name, types);
    }

    public static Constructor<?> getConstructor(Class<?> type, Class<?>[] parameterTypes) throws IPCException {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new IPCException(17, "no constructor in " + type.getName());
        }
    }
}
