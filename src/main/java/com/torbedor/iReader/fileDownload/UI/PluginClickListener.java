package com.torbedor.iReader.fileDownload.UI;

import android.view.View;

import com.torbedor.iReader.fileDownload.FileProperty;

/** A click on a download row (its tag is the FileProperty) opens that download's dialog. */
public class PluginClickListener implements View.OnClickListener {

    private final ActivityPluginBase activity;

    public PluginClickListener(ActivityPluginBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof FileProperty) {
            activity.handleFileAction((FileProperty) tag);
        }
    }
}
