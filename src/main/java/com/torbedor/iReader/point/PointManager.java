package com.torbedor.iReader.point;

import java.util.HashMap;
import java.util.Map;

/** The badges of the app's entries, by entry key. */
public class PointManager {

    private static final PointManager INSTANCE = new PointManager();
    private final Map<String, ItemClickListener> items = new HashMap<String, ItemClickListener>();

    public static PointManager getInstance() {
        return INSTANCE;
    }

    public synchronized ItemClickListener getItem(String key) {
        return items.get(key);
    }
}
