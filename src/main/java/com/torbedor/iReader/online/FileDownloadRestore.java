/*
 * Downloads a restore archive through the inherited Download machinery and, once the download
 * finishes, unpacks it into the shared-preferences directory. init records the local file in mPath
 * before delegating, so onFinish can extract and then delete that same file. An optional
 * OnBackupRestoreEventListener is told of RESTORE failure after a download error or a failed
 * extraction. It is told of success only after extraction and deletion, and app message 621 is
 * posted right after.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;

import app.core.BackupType;
import app.core.Compressor;
import app.core.OnBackupRestoreEventListener;

public class FileDownloadRestore extends Download {
    public String mPath;
    public OnBackupRestoreEventListener mListener;

    @Override
    public void init(String url, String file, int size, boolean resume) {
        // The URL gets the app's common query parameters appended before the base class receives
        // it.
        url = URL.appendURLParam(url);
        url = "" + url;
        // mPath must be set here because onFinish extracts and deletes exactly this path.
        mPath = file;
        super.init(url, file, size, resume);
    }

    @Override
    public void onError() {
        // Base error handling runs first; the listener, when registered, then hears that the
        // restore failed.
        super.onError();
        if (mListener != null) {
            mListener.onFailed(BackupType.RESTORE);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The archive is deleted only when extraction reports success, so an archive that fails to
        // extract stays on disk.
        if (new Compressor().extract(mPath, PATH.getSharePrefsDir(), true)) {
            FILE.delete(mPath);
            if (mListener != null) {
                mListener.onSucceeded(BackupType.RESTORE);
            }

            // Message 621 is posted on each successful extraction, whether or not a listener is
            // attached.
            APP.sendEmptyMessage(621);
        } else {
            if (mListener != null) {
                mListener.onFailed(BackupType.RESTORE);
            }
        }
    }

    public void setOnBackupRestoreEventListener(
            OnBackupRestoreEventListener listener) {
        mListener = listener;
    }
}
