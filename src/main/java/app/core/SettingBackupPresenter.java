package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.setting.ui.FragmentSettingBackup;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The backup settings screen. Shelf backup uploads the shelf to the cloud or restores it from
 * there (ShelfSyncManager); local backup zips the settings files into the backup folder and
 * unpacks them back.
 */
public class SettingBackupPresenter extends FragmentPresenter<FragmentSettingBackup> {
    private static final String LOCAL_FILE = "local_backup.zip";

    private AlertDialog dialog;

    public SettingBackupPresenter(FragmentSettingBackup view) {
        super(view);
    }

    public void openShelfBackup() {
        Activity activity = getView().getActivity();
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"备份书架到云端", "从云端恢复书架"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            // a book added since the shelf last loaded is in the backup too
                            ShelfSyncManager.getInstance().refreshIfNeeded();
                            ShelfSyncManager.getInstance().checkAndSync(false);
                        } else {
                            ShelfSyncManager.getInstance().scheduleDownload(false);
                        }
                    }
                }).show();
    }

    public void openLocalBackup() {
        Activity activity = getView().getActivity();
        if (activity == null) return;
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"备份到本机", "从本机恢复"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        boolean ok = which == 0 ? backupLocal() : restoreLocal();
                        APP.showToast(ok ? (which == 0 ? "备份成功" : "恢复成功，重启后生效") : (which == 0 ? "备份失败" : "没有可恢复的备份"));
                    }
                }).show();
    }

    /** In multi-window mode the dialog is rebuilt so it fits the new window size. */
    public void handleConfigurationChanged(Configuration newConfig) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            openLocalBackup();
        }
    }

    private static boolean backupLocal() {
        File[] files = new File(PATH.getSharePrefsDir()).listFiles();
        if (files == null) return false;
        new File(PATH.getBackupDir()).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PATH.getBackupDir() + LOCAL_FILE))) {
            for (File file : files) {
                if (!file.isFile()) continue;
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private static boolean restoreLocal() {
        File source = new File(PATH.getBackupDir() + LOCAL_FILE);
        if (!source.isFile()) return false;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only plain names: an entry may not climb out of the settings folder.
                if (entry.isDirectory() || entry.getName().contains("/") || entry.getName().contains("..")) continue;
                try (OutputStream out = new FileOutputStream(new File(PATH.getSharePrefsDir(), entry.getName()))) {
                    copy(zip, out);
                }
            }
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
