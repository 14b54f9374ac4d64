package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.HashSet;

/** The keys of a book's ideas of a category, kept until the cloud takes them. */
public class IdeaSyncManager {
    private static IdeaSyncManager sInstance;

    public static synchronized IdeaSyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new IdeaSyncManager();
        }
        return sInstance;
    }

    public void syncIdeas(int category, String bookKey, ArrayList<String> keys) {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("idea_sync", APP.getPreferenceMode());
        sp.edit().putStringSet(category + "_" + bookKey, new HashSet<>(keys)).apply();
    }
}
