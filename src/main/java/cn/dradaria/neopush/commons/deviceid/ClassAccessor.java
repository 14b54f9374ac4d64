/*
 * Reflection helpers that read a declared field, call a declared method with zero or one argument,
 * or load a class by name. Each returns null instead of throwing when anything fails.
 */
package cn.dradaria.neopush.commons.deviceid;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class ClassAccessor {

    public static final String TAG = "ClassAccessor";

    @SuppressWarnings({"TryWithIdenticalCatches"})
    public <T> T getFieldValue(Class<?> clazz, Object object, String fieldName) {
        if (object != null
                && fieldName != null) {
            if (clazz == null) {
                clazz = object instanceof Class ? (Class) object : object.getClass();
            }
            if (clazz != null) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    if (field != null) {
                        field.setAccessible(true);
                        return (T) field.get(object);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * A null argClass selects the no-argument overload and arg is ignored; otherwise exactly one
     * parameter of type argClass is matched. Only methods declared on clazz itself are searched.
     * Any exception, including one thrown by the invoked method, yields null.
     */
    @SuppressWarnings({"TryWithIdenticalCatches"})
    public <T> T invokeMethod(Class<?> clazz, Object receiver,
                              String methodName, Class<?> argClass, Object arg) {
        if (receiver != null && methodName != null) {
            if (clazz == null) {
                clazz = receiver instanceof Class ? (Class) receiver : receiver.getClass();
            }
            if (clazz != null) {
                try {
                    Method method = argClass == null ? clazz.getDeclaredMethod(methodName) : clazz.getDeclaredMethod(methodName, argClass);
                    if (method != null) {
                        method.setAccessible(true);
                        return argClass == null ? (T) method.invoke(receiver) : (T) method.invoke(receiver, arg);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Null or empty names and classes that cannot be found both give null.
     */
    public Class<?> loadClass(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                return Class.forName(className);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

}
