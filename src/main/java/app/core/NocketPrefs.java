/*
 * Wraps the private "nocket" SharedPreferences file in one process-wide instance, with two ways to
 * read and write it. The plain getters and putters go straight to the file through one shared
 * editor. The inner CachedPrefs class keeps values in a synchronized map: each key is filled on
 * its first read and refreshed on each successful write. Cached writes also report key, old value
 * and new value to the registered ChangeListeners. The two paths share the file, but only the
 * cached path updates the map.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NocketPrefs
{
    public static final String PREFS_NAME = "nocket";

    public static final String KEY_SOCKET_TOKEN = "key_nocket_socket_token";

    public static final String KEY_MESSID_HISTORY = "key_nocket_messid_history";

    public static final String KEY_HEART_BEAT_PERIOD = "key_nocket_heart_beat_period";

    /**
     * A static singleton that holds the application Context from AppContextHolder, not an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static NocketPrefs instance;

    /**
     * Both prefs and editor are created on first use. The plain putters and clearAll share this
     * one editor, while every CachedPrefs write opens a fresh editor.
     */
    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public Context context;

    public CachedPrefs cache;

    public List<ChangeListener> listeners;

    /**
     * Holds whatever the cached getters and cached writes last stored for each key. Only clearAll
     * empties it, and the plain putters never touch it, so a cached read after a plain put can
     * return the older value.
     */
    public Map<String,Object> cacheMap;

    /**
     * Synchronized, so two first callers on different threads get the same instance.
     */
    public static synchronized NocketPrefs getInstance()
    {
        if (instance == null)
        {
            instance = new NocketPrefs();
        }
        return instance;
    }

    public NocketPrefs()
    {
        // AppContextHolder must already hold a context; the preferences file itself is opened
        // later, on first access.
        context = AppContextHolder.getInstance().getContext();
        cache = new CachedPrefs();
        listeners = new ArrayList<>();
        cacheMap = Collections.synchronizedMap(new HashMap<String,Object>());
    }

    private SharedPreferences getSharedPreferences()
    {
        if (prefs == null)
        {
            prefs = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private SharedPreferences.Editor getEditor()
    {
        if (editor == null)
        {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Empties the memory cache and commits a cleared file, but sends no listener notifications.
     */
    public boolean clearAll()
    {
        cacheMap.clear();
        return getEditor().clear().commit();
    }

    /**
     * The first cached read of a key stores the file value, or the default if the key is absent,
     * and later reads ignore their default. For example, getCachedInt("k", 3) on an empty file
     * caches 3, and a later getCachedInt("k", 7) returns 3.
     */
    public String getCachedString(String key, String defaultValue)
    {
        return cache.getString(key, defaultValue);
    }

    public boolean getCachedBoolean(String key, boolean defaultValue)
    {
        return cache.getBoolean(key, defaultValue);
    }

    public int getCachedInt(String key, int defaultValue)
    {
        return cache.getInt(key, defaultValue);
    }

    public long getCachedLong(String key, long defaultValue)
    {
        return cache.getLong(key, defaultValue);
    }

    /**
     * Reads the file directly, bypassing the cache.
     */
    public String getString(String key, String defaultValue)
    {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue)
    {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * The old value passed to listeners comes from a cached read, which may load and cache it
     * first. For example, putIntCached("k", 5, 0) with nothing stored reads 0, commits 5, caches 5
     * and notifies ("k", 0, 5).
     */
    public boolean putStringCached(String key, String value, String defaultValue)
    {
        return cache.putString(key, value, getCachedString(key, defaultValue));
    }

    public boolean putIntCached(String key, int value, int defaultValue)
    {
        return cache.putInt(key, value, getCachedInt(key, defaultValue));
    }

    public boolean putLongCached(String key, long value, long defaultValue)
    {
        return cache.putLong(key, value, getCachedLong(key, defaultValue));
    }

    public boolean putBooleanCached(String key, boolean value, boolean defaultValue)
    {
        return cache.putBoolean(key, value, getCachedBoolean(key, defaultValue));
    }

    /**
     * Commits synchronously through the shared editor and returns commit's result. The cache and
     * the listeners are left untouched.
     */
    public boolean putString(String key, String value)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean putInt(String key, int value)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean putLong(String key, long value)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Called synchronously on the writing thread after a successful commit, while the listener
     * list is locked.
     */
    public interface ChangeListener
    {
        void onChanged(String key, Object oldValue, Object newValue);
    }

    /**
     * A listener must not add or remove listeners from inside onChanged: that changes the
     * ArrayList during this loop, and its iterator then throws ConcurrentModificationException.
     */
    private void notifyListeners(String key, Object oldValue, Object newValue)
    {
        synchronized (listeners)
        {
            for (ChangeListener listener : listeners)
            {
                listener.onChanged(key, oldValue, newValue);
            }
        }
    }

    /**
     * Null listeners and ones already registered (by equals) are ignored, so each listener is
     * called at most once per change.
     */
    public void addListener(ChangeListener listener)
    {
        synchronized (listeners)
        {
            if (listener != null && !listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ChangeListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    public void clearListeners()
    {
        synchronized (listeners)
        {
            listeners.clear();
        }
    }

    /**
     * An inner class, so it shares the outer instance's cacheMap and lazy SharedPreferences.
     */
    public class CachedPrefs
    {
        public String getString(String key, String defaultValue)
        {
            // Unlike the typed getters, this uses containsKey, so a key whose cached value is null
            // returns null without reading the file again.
            if (cacheMap.containsKey(key))
            {
                return (String) cacheMap.get(key);
            }
            else
            {
                String value = getSharedPreferences().getString(key, defaultValue);
                cacheMap.put(key, value);
                return value;
            }
        }

        public int getInt(String key, int defaultValue)
        {
            Object cached = cacheMap.get(key);
            if (cached != null)
            {
                // A key must always be used with one type: a value cached under another type makes
                // this cast throw ClassCastException.
                return (Integer) cached;
            }
            else
            {
                int value = getSharedPreferences().getInt(key, defaultValue);
                cacheMap.put(key, value);
                return value;
            }
        }

        public long getLong(String key, long defaultValue)
        {
            Object cached = cacheMap.get(key);
            if (cached != null)
            {
                return (Long) cached;
            }
            else
            {
                long value = getSharedPreferences().getLong(key, defaultValue);
                cacheMap.put(key, value);
                return value;
            }
        }

        public boolean getBoolean(String key, boolean defaultValue)
        {
            Object cached = cacheMap.get(key);
            if (cached != null)
            {
                return (Boolean) cached;
            }
            else
            {
                boolean value = getSharedPreferences().getBoolean(key, defaultValue);
                cacheMap.put(key, value);
                return value;
            }
        }

        public float getFloat(String key, float defaultValue)
        {
            Object cached = cacheMap.get(key);
            if (cached != null)
            {
                return (Float) cached;
            }
            else
            {
                float value = getSharedPreferences().getFloat(key, defaultValue);
                cacheMap.put(key, value);
                return value;
            }
        }

        /**
         * Updates the cache only after commit succeeds. Listeners are told only when both the
         * commit succeeded and notify is true; the other typed writers always notify on success.
         */
        public boolean putStringNotify(String key, String value, String oldValue,boolean notify)
        {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(key, value);
            boolean result = editor.commit();
            if (result)
            {
                cacheMap.put(key, value);
            }
            if(result && notify) {
                notifyListeners(key, oldValue, value);
            }
            return result;
        }

        public boolean putString(String key, String value, String oldValue)
        {
            return putStringNotify(key,value,oldValue,true);
        }

        public boolean putInt(String key, int value, int oldValue)
        {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(key, value);
            boolean result = editor.commit();
            if (result)
            {
                cacheMap.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return result;
        }

        public boolean putLong(String key, long value, long oldValue)
        {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putLong(key, value);
            boolean result = editor.commit();
            if (result)
            {
                cacheMap.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return result;
        }

        public boolean putBoolean(String key, boolean value, boolean oldValue)
        {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key, value);
            boolean result = editor.commit();
            if (result)
            {
                cacheMap.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return result;
        }

        public boolean putFloat(String key, float value, float oldValue)
        {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putFloat(key, value);
            boolean result = editor.commit();
            if (result)
            {
                cacheMap.put(key, value);
                notifyListeners(key, oldValue, value);
            }
            return result;
        }
    }
}
