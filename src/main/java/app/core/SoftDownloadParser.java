package app.core;

import android.os.Bundle;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;

import org.json.JSONException;
import org.json.JSONObject;

/** The app download a push or a notification asks for: its name, icon, file and address. */
public class SoftDownloadParser {
    /** From a push's data (JSON with name, icon, url, size, fileName). */
    public static FileDownloadInfor parseInforFromData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return build(json.optString("name"), json.optString("icon"), json.optString("url"),
                    json.optInt("size"), json.optString("fileName"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** From a notification's extras (the same keys). */
    public static FileDownloadInfor parseInfor(Bundle extras) {
        if (extras == null) {
            return null;
        }
        return build(extras.getString("name"), extras.getString("icon"), extras.getString("url"),
                extras.getInt("size"), extras.getString("fileName"));
    }

    private static FileDownloadInfor build(String name, String icon, String url, int size, String fileName) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (fileName == null || fileName.length() == 0) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        if (fileName.equals(".") || fileName.equals("..")) {
            return null;
        }
        FileDownloadInfor info = new FileDownloadInfor();
        info.mShowName = name;
        info.mFileName = fileName;
        info.mIConURL = icon;
        info.mShowSize = size;
        info.mDownload_INFO = new DOWNLOAD_INFO(PATH.getCacheDir() + fileName, url, size, true, true);
        return info;
    }
}
