package app.core;

/**
 * Receives the device's advertising ids (OAID) once DeviceInfor has read them, or the error.
 */
public class OaidUpdater {
    public interface Listener {
        void onIdsValid(String oaid);

        void onIdsError(int errCode);
    }
}
