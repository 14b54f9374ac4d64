/*
 * Base activity for plugin download screens. onCreate calls initActivity, which sets the layout,
 * reads the display density, takes the "downloads" string array from the launching intent and
 * finds the list view. handleFileAction picks a dialog from the file's download status: an error
 * dialog for status 4 and a cancel-confirm dialog otherwise. Both dialogs pass the FileProperty to
 * their callbacks. Handler messages with what 99999 carrying a FileProperty go to the subclass's
 * handleFileProperty.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.DownloadStateListener;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.Map;

/**
 * 插件下载主界面。
 *
 */
public abstract class ActivityPluginBase extends ActivityBase {
    /**
     * Stays null when the activity has no intent or the intent has no "downloads" extra.
     */
    protected String[] downloads;
    private View rootView;

    protected ListView listView;
    protected DownloadStateListener downloadStateListener;
    protected View.OnClickListener clickListener;

    protected float density;

    public ActivityPluginBase() {
        // Created in the constructor, so it exists before onCreate and any view setup.
        clickListener = new PluginClickListener(this);
    }

    /**
     * Type 6 shows url_error and type 17 shows url_error_upload_big_image, both under key 5. Any
     * other type builds a dialog with an empty item map. Each call replaces mListDialogHelper.
     */
    private void showErrorDialog(FileProperty fe) {
        Map<Integer, String> mapItems = new ArrayMap<Integer, String>();
        switch (fe.type) {
            case 6:
                mapItems.put(5, APP.getString(R.string.url_error));
                break;
            case 17:
                mapItems.put(5, APP.getString(R.string.url_error_upload_big_image));
                break;
        }
        mListDialogHelper = new ListDialogHelper(this, mapItems);
        ErrorDialogCallback callback = new ErrorDialogCallback(this, fe);
        mListDialogHelper.buildDialogSys(this, callback).show();
    }

    private void showConfirmDialog(FileProperty fe) {
        Map<Integer, String> mapItems = new ArrayMap<Integer, String>();
        // The single item uses key 6, which the callback receives when the user picks it.
        mapItems.put(6, APP.getString(R.string.download_process_cancel));
        mListDialogHelper = new ListDialogHelper(this, mapItems);
        ConfirmDialogCallback callback = new ConfirmDialogCallback(this, fe);
        mListDialogHelper.buildDialogSys(this, callback).show();
    }

    protected void initActivity() {
        setContentView(R.layout.plugin_layout);
        rootView = findViewById(R.id.plugin_root);

        density = DeviceInfor.displayDensity(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            downloads = intent.getStringArrayExtra("downloads");
        }

        initListView();
    }

    public abstract void handleFileProperty(FileProperty fe);

    protected void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.onThemeChanged(true);
    }

    /**
     * Empty hook; subclasses override it to react when a file starts.
     */
    protected void onFileStarted(FileProperty fp) {

    }

    protected void initListView() {
        listView = (ListView) findViewById(R.id.download_list);
    }

    /**
     * Empty hook; subclasses override it to react when a file completes.
     */
    protected void onFileCompleted(FileProperty fp) {

    }

    protected void handleFileAction(FileProperty fe) {
        // A null property does nothing; status 4 goes to the error dialog and every other status
        // to the confirm dialog.
        if (fe != null) {
            switch (fe.downloadInfo.status) {
                case 4:
                    showErrorDialog(fe);
                    break;
                default:
                    showConfirmDialog(fe);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.act_anim_right_alpha_in, R.anim.act_anim_right_alpha_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isProcess = false;
        switch (msg.what) {
            case 99999: {
                // Marked handled before the null check, so a 99999 message with no object is
                // swallowed and never reaches super. A non-null object must be a FileProperty or
                // the cast fails.
                isProcess = true;
                if (msg.obj == null) {
                    break;
                }
                FileProperty fp = (FileProperty) msg.obj;
                handleFileProperty(fp);
            }
            break;
            default:
                break;
        }
        // Returns true for handled messages; anything else falls through to the base activity's
        // handler.
        return (isProcess) ? isProcess : super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }
}
