package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/** The dialog of a failed download: choosing its message (item 5) tries the download again. */
public class ErrorDialogCallback implements OnZYItemClickListener {

    private final ActivityPluginBase activity;
    private final FileProperty fileProperty;

    public ErrorDialogCallback(ActivityPluginBase activity, FileProperty fileProperty) {
        this.activity = activity;
        this.fileProperty = fileProperty;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if ((int) id == 5) {
            FileDownload task = FileDownloadManager.getInstance().getTask(fileProperty.downloadInfo.filePath);
            if (task != null) {
                task.start();
            }
        }
    }
}
