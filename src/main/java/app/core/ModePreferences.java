package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.Map;
import java.util.Set;

/**
 * A preferences file of the app opened in a given mode.
 */
public class ModePreferences implements SharedPreferences {

    private final SharedPreferences mDelegate;

    public ModePreferences(String name, int mode) {
        this(APP.getAppContext().getSharedPreferences(name, mode));
    }

    protected ModePreferences(SharedPreferences delegate) {
        mDelegate = delegate;
    }

    @Override
    public Map<String, ?> getAll() {
        return mDelegate.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return mDelegate.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mDelegate.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mDelegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mDelegate.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mDelegate.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mDelegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mDelegate.contains(key);
    }

    @Override
    public Editor edit() {
        return mDelegate.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mDelegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mDelegate.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
