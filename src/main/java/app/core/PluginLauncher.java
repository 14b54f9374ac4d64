package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * What the plugins start in the app: the scanner and the office plugin's install prompt.
 */
public class PluginLauncher {
    public static void startCapture(Activity activity) {
        DeepLinkRouter.startCaptureScan(activity);
    }

    public static void startCaptureForFragment(Fragment fragment) {
        DeepLinkRouter.startCaptureScanFromFragment(fragment);
    }

    public static void showOfficeInstallDialog() {
        DeepLinkRouter.showOfficePluginDialog();
    }
}
