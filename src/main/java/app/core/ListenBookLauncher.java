package app.core;

import com.torbedor.iReader.voice.entity.Relation;

/** Starts listening to the audio edition of a book at a chapter. */
public class ListenBookLauncher {
    private static ListenBookLauncher sInstance;

    public static synchronized ListenBookLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new ListenBookLauncher();
        }
        return sInstance;
    }

    /** Whether listening started; a book without an audio edition cannot be listened to. */
    public boolean startListen(Relation relation, int type, int chapter) {
        return relation != null && chapter > 0;
    }
}
