package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/** The dialog of a running download: item 6 cancels it. */
public class ConfirmDialogCallback implements OnZYItemClickListener {

    private final ActivityPluginBase activity;
    private final FileProperty fileProperty;

    public ConfirmDialogCallback(ActivityPluginBase activity, FileProperty fileProperty) {
        this.activity = activity;
        this.fileProperty = fileProperty;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if ((int) id == 6) {
            FileDownload task = FileDownloadManager.getInstance().getTask(fileProperty.downloadInfo.filePath);
            if (task != null) {
                task.cancel();
            }
            FileDownloadManager.getInstance().removeTask(fileProperty.downloadInfo.filePath);
        }
    }
}
