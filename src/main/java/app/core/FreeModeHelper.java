package app.core;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The reading mode of the app in the common request parameters: 5 free (with ads), 2 paid.
 */
public class FreeModeHelper {

    public static final int MODE_FREE = 5;
    public static final int MODE_FEE = 2;

    private static volatile int sUrlMode = MODE_FEE;
    private static volatile int sMode = MODE_FEE;
    private static volatile boolean sPermissionsGranted;

    /** The mode the common parameters carry. */
    public static int getUrlMode() {
        return sUrlMode;
    }

    public static int getMode() {
        return sMode;
    }

    /**
     * The common parameters carry mode from now on.
     */
    public static void initUrl(int mode) {
        sUrlMode = mode;
        DeviceInfor.resetURL();
    }

    /**
     * As initUrl, once the app has its permissions (the device parameters are complete).
     */
    public static void initUrlAbovePermissions(int mode) {
        sPermissionsGranted = true;
        initUrl(mode);
    }

    public static void applyMode(int mode) {
        sMode = mode;
    }

    /**
     * Free books are read page by page (the ads stand between pages): a vertical layout is
     * turned back to pages.
     */
    public static void checkIsVLayout(ConfigChanger configChanger) {
        if (sMode == MODE_FREE && configChanger != null && ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
            configChanger.changeHVLayout(false);
        }
    }

    public static void onModeChanged() {
        DeviceInfor.resetURL();
    }

    /**
     * The data of the last mode is dropped; the parameters are built again.
     */
    public static void resetData() {
        DeviceInfor.resetURL();
    }

    /**
     * Back to the paid mode, as after a new account until its mode is known.
     */
    public static void reset() {
        sMode = MODE_FEE;
        sUrlMode = MODE_FEE;
        DeviceInfor.resetURL();
    }
}
