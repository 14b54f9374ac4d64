/*
 * Wraps one named SharedPreferences file behind a shared instance with typed, synchronized getters
 * and setters. Every access first runs ensurePrefs, which opens the file and a single Editor on
 * first use; the constructor already does this through init. Each write commits at once instead of
 * being batched.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * 读取Read Status 阅读状态
 */
public class ReadStatusPrefs
{
    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences.book.read.status";

    public static ReadStatusPrefs instance;

    public static ReadStatusPrefs getInstance()
    {
        if (instance == null)
        {
            instance = new ReadStatusPrefs();
        }

        return instance;
    }

    public SharedPreferences preferences;
    /**
     * The Editor from the first ensurePrefs is reused by every write. The synchronized methods
     * keep one caller's edit and commit from interleaving with another's.
     */
    public SharedPreferences.Editor editor;

    public ReadStatusPrefs()
    {
        init();
    }

    @SuppressLint("CommitPrefEdits")
    private void ensurePrefs()
    {
        if (preferences == null)
        {
            // Opens the file through the application instance with the mode from
            // APP.getPreferenceMode, and is skipped once preferences is set.
            preferences = IreaderApplication.getInstance().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
            editor = preferences.edit();
        }
    }


    @SuppressLint("CommitPrefEdits")
    private void ensurePrefsWith(Context context)
    {
        if (preferences == null)
        {
            preferences = new ModePreferences(PREFS_NAME, APP.getPreferenceMode());
            editor = preferences.edit();
        }
    }


    public synchronized boolean getBoolean(String key, boolean defValue)
    {
        ensurePrefs();
        preferences.getBoolean(key, defValue);
        return preferences.getBoolean(key, defValue);
    }

    public synchronized float getFloat(String key, float defValue)
    {
        ensurePrefs();
        return preferences.getFloat(key, defValue);
    }

    public synchronized int getInt(String key, int defValue)
    {
        ensurePrefs();
        return preferences.getInt(key, defValue);
    }

    public synchronized long getLong(String key, long defValue)
    {
        ensurePrefs();
        return preferences.getLong(key, defValue);
    }

    public synchronized String getString(String key, String defValue)
    {
        ensurePrefs();
        return preferences.getString(key, defValue);
    }

    public void init()
    {
        ensurePrefs();
    }

    public void initWithContext(Context context)
    {
        ensurePrefsWith(context);
    }

    public SharedPreferences getSharedPreferences()
    {
        return preferences;
    }


    public synchronized void remove(String key)
    {
        ensurePrefs();
        editor.remove(key);
        editor.commit();
    }

    public synchronized void removeAll(String... keys)
    {
        // A null or empty key list returns before the file is opened.
        if (keys == null || keys.length == 0)
        {
            return;
        }

        try
        {
            // All keys are removed in one edit with a single commit.
            ensurePrefs();
            for (int i = 0; i < keys.length; i++)
            {
                editor.remove(keys[i]);
            }

            editor.commit();
        } catch (Throwable ex)
        {
            // If the batch throws, each key is removed again with its own commit. The nested
            // synchronized call works because Java monitors are reentrant.
            for (int i = 0; i < keys.length; i++)
            {
                remove(keys[i]);
            }
        }


    }

    public synchronized void putFloat(String key, float value)
    {
        ensurePrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean value)
    {
        ensurePrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized void putInt(String key, int value)
    {
        ensurePrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putLong(String key, long value)
    {
        ensurePrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value)
    {
        ensurePrefs();

        editor.putString(key, value);
        // Unlike the other put methods, an exception from commit is caught and dropped, so a
        // failed write gives the caller no sign.
        try
        {
            editor.commit();
        } catch (Exception e)
        {

        }
    }
}
