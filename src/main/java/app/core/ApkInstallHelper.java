package app.core;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

/** After an app the user downloaded here is installed, its apk is no longer needed. */
public class ApkInstallHelper {

    public static void onPackageAdded(String packageName) {
        if (packageName == null) {
            return;
        }
        if (packageName.equals(PluginConfig.getWpsPackageName())) {
            WpsPackageHelper.onWpsInstalled();
        }
        FILE.delete(FileDownloadConfig.getDownloadFullPath(packageName + ".apk"));
    }
}
