package app.core;

import com.torbedor.iReader.tools.Util;

/**
 * Sets a field of an object by name, looking in its class and the classes above it.
 */
public class ReflectUtil {

    public static boolean setField(Object target, String name, Object value) {
        return Util.setField(target, name, value);
    }
}
