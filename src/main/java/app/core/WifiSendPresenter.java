/*
 * Keeps, per sending device, the list of file names a Wi-Fi client still has to send, and imports
 * each received file. onCreate registers the receiver for three actions and onDestroy unregisters
 * it; broadcasts that arrive once the view is gone are ignored. A file-list broadcast replaces a
 * device's list, a received file removes its name, and a client exit drops the device. hasNoFiles
 * reads the map to tell whether anything is still pending.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WifiSendPresenter extends BasePresenter<WifiSendActivity> {
    /**
     * Maps device name to pending file names; devices with no pending files are removed rather
     * than kept with an empty list.
     */
    public HashMap<String, ArrayList<String>> clientFiles = new HashMap<>();

    public ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiSendActivity view = getView();
            if (view == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "ACTION_WIFI_RECEIVE_FILE": {
                    FileAddHelper addHelper = new FileAddHelper();
                    String filePath = intent.getStringExtra("file");
                    // The received file is marked selected and added through FileAddHelper, and
                    // message 213 carrying its name goes to APP.
                    FileItem fileItem = new FileItem(new File(filePath));
                    fileItem.mSelected = true;
                    addHelper.addFile(fileItem, true, false);
                    Message msg = new Message();
                    msg.what = 213;
                    msg.obj = fileItem.mFileName;
                    APP.sendMessage(msg);
                    String device = intent.getStringExtra("device");
                    String clientFileName = intent.getStringExtra("clientFileName");
                    // The pending entry is matched by the clientFileName extra, while the view is
                    // told about the separate fileName extra.
                    removeFileFromDevice(device, clientFileName);
                    String fileName = intent.getStringExtra("fileName");
                    view.onFileReceived(fileName);
                }
                break;
                case "ACTION_WIFI_RECEIVE_FILELIST": {
                    String device = intent.getStringExtra("device");
                    ArrayList<String> list = intent.getStringArrayListExtra("list");
                    putFilesForDevice(device, list);
                }
                break;
                case "ACTION_WIFI_CLIENT_EXIT": {
                    String device = intent.getStringExtra("device");
                    clientFiles.remove(device);
                }
                break;
            }
        }
    };

    public WifiSendPresenter(WifiSendActivity activity) {
        super(activity);
    }

    /**
     * Unknown devices are ignored. Only the first matching name is removed, and the device is
     * dropped once its list empties.
     */
    private void removeFileFromDevice(String deviceName, String fileName) {
        ArrayList<String> fileList = clientFiles.get(deviceName);
        if (fileList != null) {
            fileList.remove(fileName);
            if (fileList.size() == 0) {
                clientFiles.remove(deviceName);
            }
        }
    }

    /**
     * A null or empty list removes the device; otherwise the given list object replaces any
     * earlier one.
     */
    private void putFilesForDevice(String deviceName, ArrayList<String> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            clientFiles.remove(deviceName);
        } else {
            clientFiles.put(deviceName, fileList);
        }
    }

    public void onCreate(Bundle icicle) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_WIFI_RECEIVE_FILE");
        intentFilter.addAction("ACTION_WIFI_RECEIVE_FILELIST");
        intentFilter.addAction("ACTION_WIFI_CLIENT_EXIT");
        ActionManager.registerBroadcastReceiver(receiver, intentFilter);
    }

    public void onDestroy() {
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    /**
     * Sums the list sizes across all devices; an empty map gives true, and devices with 2 and 1
     * pending files give 3, so false.
     */
    public boolean hasNoFiles() {
        int size = 0;
        for (ArrayList<String> fileList : clientFiles.values()) {
            size += fileList.size();
        }
        return size == 0;
    }
}
