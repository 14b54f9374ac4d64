package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.tools.FILE;

/** Lists the downloads named in the "downloads" extra; a row opens its download's dialog. */
public class ActivityPluginMain extends ActivityPluginBase {

    @Override
    protected void initListView() {
        super.initListView();
        if (listView == null) {
            return;
        }
        final String[] paths = downloads == null ? new String[0] : downloads;
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String path = paths[position];
                view.setText(FILE.getNameNoPostfix(path));
                FileDownload task = FileDownloadManager.getInstance().getTask(path);
                view.setTag(task == null ? null : task.mFileProperty);
                view.setOnClickListener(clickListener);
                return view;
            }
        });
    }

    @Override
    public void handleFileProperty(FileProperty fe) {
        if (listView != null && listView.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
