package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which preference categories and labels the user picked.
 */
public class CategoryItemStore {
    private static final String PREF_NAME = "preference_categories";
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_LABELS = "labels";

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The categories with the stored picks applied.
     */
    public static ArrayList<CategoryItem> load() {
        ArrayList<CategoryItem> items = PreferenceUploader.buildCategories();
        Set<String> categories = prefs().getStringSet(KEY_CATEGORIES, new HashSet<String>());
        Set<String> labels = prefs().getStringSet(KEY_LABELS, new HashSet<String>());
        for (CategoryItem item : items) {
            item.setSelected(categories.contains(String.valueOf(item.getId())));
            if (item.getLabels() != null) {
                for (CategoryItem.Label label : item.getLabels()) {
                    label.setSelected(labels.contains(String.valueOf(label.getId())));
                }
            }
        }
        return items;
    }

    /**
     * Stores the picks of items; callback, when given, runs once they are stored.
     */
    public static void save(ArrayList<CategoryItem> items, Runnable callback) {
        Set<String> categories = new HashSet<String>();
        Set<String> labels = new HashSet<String>();
        if (items != null) {
            for (CategoryItem item : items) {
                if (item.isSelected()) {
                    categories.add(String.valueOf(item.getId()));
                }
                if (item.getLabels() != null) {
                    for (CategoryItem.Label label : item.getLabels()) {
                        if (label.isSelected()) {
                            labels.add(String.valueOf(label.getId()));
                        }
                    }
                }
            }
        }
        prefs().edit().putStringSet(KEY_CATEGORIES, categories).putStringSet(KEY_LABELS, labels).apply();
        if (callback != null) {
            callback.run();
        }
    }
}
