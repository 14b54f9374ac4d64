package app.core;

import android.support.annotation.NonNull;

/**
 * Source of the device's advertising id (OAID); DeviceInfor reports to an Updater set through
 * setOAIdsUpdater.
 */
public class OaidSupplier {

    public interface Updater {
        void onUpdate(@NonNull String oaid);

        void onError(int err);
    }
}
