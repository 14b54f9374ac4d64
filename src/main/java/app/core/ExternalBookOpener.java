package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Opens a book the app does not read itself (office documents) in another app on the device.
 */
public class ExternalBookOpener {
    public static void open(String path, int bookSrc) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || path == null || !new File(path).exists()) {
            return;
        }
        String ext = FILE.getExt(path);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            APP.showToast("没有可以打开此文件的应用");
        }
    }
}
