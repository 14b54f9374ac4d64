package app.core;

import android.content.Context;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * A preferences file kept in the app's key-value store rather than in the file the framework
 * would give for its name.
 */
public class MMKVPreferences extends ModePreferences {

    public static final String SUFFIX = ".mmkv";

    public MMKVPreferences(String name) {
        super(IreaderApplication.getInstance().getBaseContext().getSharedPreferences(name + SUFFIX, Context.MODE_PRIVATE));
    }
}
