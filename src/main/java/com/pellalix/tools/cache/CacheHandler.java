/*
 * Stores one string in a CacheRepository, wrapped in a JSON object with content and version
 * fields. load returns the content only while the stored version equals the template's current
 * cacheVersion, so raising the version invalidates old entries. A null repository makes load
 * return null and save return false.
 */
package com.pellalix.tools.cache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHandler {
    public static final String KEY_VERSION = "version";
    public static final String KEY_CONTENT = "content";

    public CacheRepository mRepository = null;

    public CacheHandler(CacheRepository repository) {
        mRepository = repository;
    }

    public String load() {
        if (mRepository == null) {
            return null;
        }
        String cacheData = mRepository.read();
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                JSONObject oldConfigObject = new JSONObject(cacheData);
                // A record without version reads as -1. With template version 2, a stored version
                // of 1 or -1 makes load return null.
                int cacheVersion = oldConfigObject.optInt(KEY_VERSION, -1);
                if (mRepository.getTemplate().getCacheVersion() == cacheVersion) {
                    return oldConfigObject.optString(KEY_CONTENT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean save(String content) {
        if (mRepository == null) {
            return false;
        }

        // Empty or null content clears the entry instead of writing it, and still counts as
        // success.
        if (TextUtils.isEmpty(content)) {
            mRepository.clear();
            return true;
        } else {
            JSONObject configObject = new JSONObject();
            try {
                configObject.put(KEY_CONTENT, content);
                configObject.put(KEY_VERSION, mRepository.getTemplate().getCacheVersion());

                mRepository.write(configObject.toString());
            } catch (JSONException exception) {
                exception.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
