package app.core;

import com.torbedor.iReader.app.IreaderApplication;

public class FirstInstallHelper {

    public static void onFirstInstall(IreaderApplication ireaderApplication) {
    }
}
