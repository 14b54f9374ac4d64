/*
 * Keeps the cache string under the file name and key name of its SharedPreferenceTemplate and
 * passes them to UTSharedPreferencesHelper on each operation.
 */
package com.pellalix.tools.cache;

import android.content.Context;

import com.pellalix.tools.core.UTSharedPreferencesHelper;

public class SharedPreferenceRepository extends CacheRepository<SharedPreferenceTemplate> {
    public Context mContext;

    public SharedPreferenceRepository(SharedPreferenceTemplate template, Context context) {
        super(template);
        mContext = context;
    }

    @Override
    public void write(String content) {
        UTSharedPreferencesHelper.put(mContext, getTemplate().getFileName(), getTemplate().getKeyName(), content);
    }

    @Override
    public String read() {
        // Passes an empty default; an empty result makes CacheHandler.load return null.
        return UTSharedPreferencesHelper.get(mContext, getTemplate().getFileName(), getTemplate().getKeyName(), "");
    }

    @Override
    public void clear() {
        UTSharedPreferencesHelper.clearInfo(mContext, getTemplate().getFileName(), getTemplate().getKeyName());
    }
}
