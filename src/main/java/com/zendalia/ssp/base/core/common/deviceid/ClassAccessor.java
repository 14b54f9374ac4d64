/*
 * Reflection helpers that the device-id collectors use to call methods and read fields that may be
 * missing, hidden or inaccessible on a given Android build. Every failure is swallowed and becomes
 * a null result, so callers test for null instead of catching exceptions.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 类反射工具类
 */
class ClassAccessor {
    private static final String TAG = "ClassAccessor";

    /**
     * Resolves a class by name with Class.forName; an empty name or a class that cannot be found
     * gives null.
     */
    Class<?> loadClass(final String name) {
        Class<?> clz = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                clz = (Class<?>) Class.forName(name);
            } catch (Exception e) {
            /*Nothing to do, ignore*/
            }
        }
        return clz;
    }

    /**
     * Handles methods with no parameter (pClz null) or exactly one. A Class passed as object
     * selects that class for a static call. getDeclaredMethod finds only methods declared on clz
     * itself, not inherited ones. Any failure, including an exception thrown by the target, yields
     * null. Because of the unchecked cast, a wrong T only fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    <T> T invokeMethod(Class<?> clz, Object object, String method, Class<?> pClz,
                       Object pValue) {
        T result = null;
        if (object != null && method != null) {
            if (clz == null) {
                clz = (object instanceof Class<?>) ? (Class<?>) object : object.getClass();
            }
            try {
                if (clz != null) {
                    Method meth = null;
                    if (pClz == null) {
                        meth = clz.getDeclaredMethod(method);
                    } else {
                        meth = clz.getDeclaredMethod(method, pClz);
                    }
                    if (meth != null) {
                        meth.setAccessible(true);
                        result =
                                pClz == null ? (T) meth.invoke(object) : (T) meth.invoke(object,
                                        pValue);
                    }
                }
            } catch (Exception e) {
            /*Nothing to do, ignore*/
            }
        }
        return result;
    }

    /**
     * Works like invokeMethod but reads a declared field. For a static field Field.get ignores its
     * argument, which is why a caller can pass the Class itself as object.
     */
    @SuppressWarnings("unchecked")
    <T> T getFieldValue(Class<?> clz, Object object, String field) {
        T result = null;
        if (object != null && field != null) {
            if (clz == null) {
                clz = (object instanceof Class<?>) ? (Class<?>) object : object.getClass();
            }
            try {
                if (clz != null) {
                    Field fld = clz.getDeclaredField(field);
                    if (fld != null) {
                        fld.setAccessible(true);
                        result = (T) fld.get(object);
                    }
                }
            } catch (Exception e) {
            /*Nothing to do, ignore*/
            }
        }
        return result;
    }
}
