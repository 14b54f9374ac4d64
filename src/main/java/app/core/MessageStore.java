package app.core;

import android.text.TextUtils;

import java.util.LinkedHashSet;

/** The ids of the messages already delivered (the last 200), so a resent one is dropped. */
public class MessageStore {

    private static final int MAX_IDS = 200;
    private static MessageStore instance;
    private LinkedHashSet<Long> ids;

    public static synchronized MessageStore getInstance() {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    private void load() {
        if (ids != null) {
            return;
        }
        ids = new LinkedHashSet<Long>();
        String saved = NocketPrefs.getInstance().getString(NocketPrefs.KEY_MESSID_HISTORY, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String s : saved.split(",")) {
                try {
                    ids.add(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    // skip
                }
            }
        }
    }

    /** True the first time a message id is seen; the id is then remembered. */
    public synchronized boolean isNewMessage(NocketMessage message) {
        load();
        if (!ids.add(message.getId())) {
            return false;
        }
        while (ids.size() > MAX_IDS) {
            ids.remove(ids.iterator().next());
        }
        NocketPrefs.getInstance().putString(NocketPrefs.KEY_MESSID_HISTORY, TextUtils.join(",", ids));
        return true;
    }

    /** Drops the ids from memory; they stay saved. */
    public synchronized void release() {
        ids = null;
    }
}
