/*
 * Contract for a key-value store of strings and string sets, with clear, contains and remove.
 */
package app.core;

import java.util.Set;

public interface PreferenceStore {
    void clear();

    boolean contains(String key);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> values);

    void remove(String key);

    void saveValue(String key, String value);
}
