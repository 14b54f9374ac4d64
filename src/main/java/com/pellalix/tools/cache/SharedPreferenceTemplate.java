/*
 * Adds the file name and key name that SharedPreferenceRepository passes to
 * UTSharedPreferencesHelper on every read, write and clear.
 */
package com.pellalix.tools.cache;

public class SharedPreferenceTemplate extends RepositoryTemplate {
    public String fileName;

    public String keyName;

    public SharedPreferenceTemplate(int cacheVersion, boolean needEncrypt, String fileName, String keyName) {
        super(cacheVersion, needEncrypt);
        this.fileName = fileName;
        this.keyName = keyName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * The repository reads these on each call, so changing them redirects later operations to
     * another entry.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
