package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.FileDownloadRestore;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs the app's settings (the preference files) up to the server and restores them from it,
 * as a zip, and tells the user how each ended; message 621 tells that they were restored.
 */
public class BackupManager implements OnBackupRestoreEventListener {
    private static final BackupManager sInstance = new BackupManager();

    public static BackupManager getInstance() {
        return sInstance;
    }

    /**
     * Uploads the zipped settings to url.
     */
    public void backup(String url) {
        try {
            byte[] zip = zipDir(new File(PATH.getSharePrefsDir()));
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                    if (eventType == 0) {
                        onFailed(BackupType.BACKUP);
                    } else if (eventType == 5) {
                        try {
                            if (new JSONObject((String) data).optInt("code", -1) == 0) {
                                onSucceeded(BackupType.BACKUP);
                                return;
                            }
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                        onFailed(BackupType.BACKUP);
                    }
                }
            });
            channel.postData(com.torbedor.iReader.app.URL.appendURLParam(url), zip);
        } catch (Exception e) {
            LOG.e(e);
            onFailed(BackupType.BACKUP);
        }
    }

    /**
     * Downloads the zip at url and unpacks it over the settings.
     */
    public void restore(String url) {
        FileDownloadRestore download = new FileDownloadRestore();
        download.init(url, PATH.getBackupDir() + "restore.zip", 0, false);
        download.setOnBackupRestoreEventListener(this);
        download.start();
    }

    @Override
    public void onSucceeded(int type) {
        APP.showToast(type == BackupType.BACKUP ? "备份成功" : "恢复成功");
    }

    @Override
    public void onFailed(int type) {
        APP.showToast(type == BackupType.BACKUP ? "备份失败" : "恢复失败");
    }

    private static byte[] zipDir(File dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        File[] files = dir.listFiles();
        if (files != null) {
            byte[] buf = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                int n;
                while ((n = in.read(buf)) > 0) {
                    zip.write(buf, 0, n);
                }
                in.close();
                zip.closeEntry();
            }
        }
        zip.close();
        return out.toByteArray();
    }
}
