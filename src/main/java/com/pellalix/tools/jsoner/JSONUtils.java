package com.pellalix.tools.jsoner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the fields of a model to JSON keys and back. A field's key is its JsonerTag keyName, else
 * its name; static and transient fields and the names in excluded are skipped. Nested models
 * (Jsoner) are read and written through their own fromJson and toJson.
 */
public class JSONUtils {
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String keyOf(Field f) {
        JsonerTag tag = f.getAnnotation(JsonerTag.class);
        return tag != null ? tag.keyName() : f.getName();
    }

    public static void fromJson(JSONObject json, Object target, List<String> excluded) {
        if (json == null || target == null) {
            return;
        }
        for (Field f : fields(target.getClass())) {
            String key = keyOf(f);
            if (!json.has(key) || (excluded != null && excluded.contains(key))) {
                continue;
            }
            try {
                f.setAccessible(true);
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(target, json.isNull(key) ? null : json.optString(key));
                } else if (t == int.class || t == Integer.class) {
                    f.set(target, json.optInt(key));
                } else if (t == long.class || t == Long.class) {
                    f.set(target, json.optLong(key));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(target, json.optBoolean(key));
                } else if (t == double.class || t == Double.class) {
                    f.set(target, json.optDouble(key));
                } else if (t == float.class || t == Float.class) {
                    f.set(target, (float) json.optDouble(key));
                } else if (Jsoner.class.isAssignableFrom(t)) {
                    JSONObject child = json.optJSONObject(key);
                    if (child != null) {
                        Jsoner value = (Jsoner) t.newInstance();
                        value.fromJson(child);
                        f.set(target, value);
                    }
                } else if (t == JSONObject.class) {
                    f.set(target, json.optJSONObject(key));
                } else if (t == JSONArray.class) {
                    f.set(target, json.optJSONArray(key));
                }
            } catch (Exception e) {
                // a value of another type leaves the field as it was
            }
        }
    }

    /** A new model of the type read from json; null when json is null. */
    public static <T extends Jsoner> T fromJson(JSONObject json, JsonType<T> type, List<String> excluded) {
        if (json == null) {
            return null;
        }
        try {
            T value = type.getRawClass().newInstance();
            JSONObject source = json;
            if (excluded != null && !excluded.isEmpty()) {
                source = new JSONObject(json.toString());
                for (String key : excluded) {
                    source.remove(key);
                }
            }
            value.fromJson(source);
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJson(Object source, List<String> excluded) {
        JSONObject json = new JSONObject();
        if (source == null) {
            return json;
        }
        for (Field f : fields(source.getClass())) {
            String key = keyOf(f);
            if (excluded != null && excluded.contains(key)) {
                continue;
            }
            try {
                f.setAccessible(true);
                Object value = f.get(source);
                if (value instanceof Jsoner) {
                    value = ((Jsoner) value).toJson();
                } else if (value instanceof List) {
                    value = jsonerList2JsonArray((List<?>) value);
                }
                if (value != null) {
                    json.put(key, value);
                }
            } catch (Exception e) {
                // unreadable fields are left out
            }
        }
        return json;
    }

    public static JSONArray jsonerList2JsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Object item : list) {
            array.put(item instanceof Jsoner ? ((Jsoner) item).toJson() : item);
        }
        return array;
    }

    public static <T extends Jsoner> List<T> parseJsonArray2JsonerList(JSONArray array, JsonType<T> type) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            T item = fromJson(array.optJSONObject(i), type, null);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
