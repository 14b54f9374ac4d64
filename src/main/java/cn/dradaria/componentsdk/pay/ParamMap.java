/*
 * A HashMap that stores an empty string in place of a null value.
 */
package cn.dradaria.componentsdk.pay;

import java.util.HashMap;

public class ParamMap<K, V> extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * method name:putOrEmpty
     * method description:如果值为null，插入空字符串
     */
    public V putOrEmpty(K key, V value) {
        // A null key stores nothing and returns null; otherwise the method returns the previous
        // value, cast to V without a check.
        if (key == null) {
            return null;
        }
        if (value == null) {
            return (V) put(key, "");
        } else {
            return (V) put(key, value);
        }
    }

}
