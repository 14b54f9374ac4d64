package app.core;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Records the user's answer to restoring the free reading mode.
 */
public class FreeTrackHelper {
    public static void trackRestoreConfirm() {
        BEvent.event("free_restore_confirm");
    }

    public static void trackRestoreCancel() {
        BEvent.event("free_restore_cancel");
    }
}
