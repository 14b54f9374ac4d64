package app.core;

import com.torbedor.iReader.app.IreaderApplication;

/** The host app as plugins see it. */
public class HostInfo {

    public static int getVersionCode() {
        try {
            android.content.Context context = IreaderApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
