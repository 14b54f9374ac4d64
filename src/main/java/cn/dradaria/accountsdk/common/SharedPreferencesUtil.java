/*
 * Thin wrapper over one SharedPreferences file. Reads return the caller's default, or a type
 * default such as false, 0 or "", both when the key is missing and when mSharedPreferences is
 * null. Every write takes a fresh editor from getEditor, applies one change and calls commit.
 * commit writes synchronously on the calling thread, and its boolean result is dropped. Values
 * written through separate calls therefore go out as separate commits.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil
{
  /**
   * Set once by the constructor; the null checks in every method guard against it being null.
   */
  public SharedPreferences mSharedPreferences;
  
  /**
   * Private mode keeps the file readable only by the calling app.
   */
  public SharedPreferencesUtil(Context context, String name)
  {
    this(context, name, Context.MODE_PRIVATE);
  }
  
  public SharedPreferencesUtil(Context context, String name, int mode)
  {
    this.mSharedPreferences = context.getSharedPreferences(name, mode);
  }
  
  /**
   * Returns a new editor on each call; changes left uncommitted on it are lost.
   */
  private SharedPreferences.Editor getEditor()
  {
    if (this.mSharedPreferences == null) {
      return null;
    }
    return this.mSharedPreferences.edit();
  }
  
  public void clear()
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.clear();
    editor.commit();
  }
  
  /**
   * Null when no preferences object exists; otherwise the map from SharedPreferences.
   */
  public Map<String, ?> getAll()
  {
    if (this.mSharedPreferences == null) {
      return null;
    }
    return this.mSharedPreferences.getAll();
  }
  
  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }
  
  public boolean getBoolean(String key, boolean defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    return this.mSharedPreferences.getBoolean(key, defaultValue);
  }
  
  public float getFloat(String key)
  {
    return getFloat(key, 0.0F);
  }
  
  public float getFloat(String key, float defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    return this.mSharedPreferences.getFloat(key, defaultValue);
  }
  
  public int getInt(String key)
  {
    return getInt(key, 0);
  }
  
  public int getInt(String key, int defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    return this.mSharedPreferences.getInt(key, defaultValue);
  }
  
  public long getLong(String key)
  {
    return getLong(key, 0L);
  }
  
  public long getLong(String key, long defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    return this.mSharedPreferences.getLong(key, defaultValue);
  }
  
  public Set<String> getSet(String key)
  {
    // Unlike the other one-argument getters, a missing key gives null here.
    return getSet(key, null);
  }
  
  public Set<String> getSet(String key, Set<String> defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    // By the platform's rules, the returned set must not be modified.
    return this.mSharedPreferences.getStringSet(key, defaultValue);
  }
  
  public String getString(String key)
  {
    // Gives "" for a missing key, which PhoneInfo treats as no stored id.
    return getString(key, "");
  }
  
  public String getString(String key, String defaultValue)
  {
    if (this.mSharedPreferences == null) {
      return defaultValue;
    }
    return this.mSharedPreferences.getString(key, defaultValue);
  }
  
  /**
   * Every put overload follows this pattern: return silently without an editor, otherwise set one
   * key and commit before returning.
   */
  public void put(String key, float value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putFloat(key, value);
    editor.commit();
  }
  
  public void put(String key, int value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putInt(key, value);
    editor.commit();
  }
  
  public void put(String key, long value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putLong(key, value);
    editor.commit();
  }
  
  public void put(String key, Set<String> value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putStringSet(key, value);
    editor.commit();
  }
  
  public void put(String key, String value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putString(key, value);
    editor.commit();
  }
  
  public void put(String key, boolean value)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.putBoolean(key, value);
    editor.commit();
  }
  
  /**
   * Removing an absent key still commits and leaves the file unchanged.
   */
  public void remove(String key)
  {
    SharedPreferences.Editor editor = getEditor();
    if (editor == null) {
      return;
    }
    editor.remove(key);
    editor.commit();
  }
}
