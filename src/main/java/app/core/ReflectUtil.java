package app.core;

import java.lang.reflect.Field;

/**
 * Sets a field of an object by name, looking in its class and the classes above it.
 */
public class ReflectUtil {

    public static boolean setField(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the class above
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
