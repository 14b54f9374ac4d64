/*
 * Holds one shared download request built from a server JSON reply. parseDownloadInfo fills the
 * fields. shouldStartDownload and isDownloadPending report whether type equals 1.
 * reportToDownloadManager hands the fields to DownloadManager and clears the type. Callers share
 * one instance through getInstance, and only parseDownloadInfo is synchronized. openBookId uses -1
 * for "no book", and any type other than 1 means there is nothing to start.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class BookDownloadInfo {
    /**
     * 1 means a download should start. resetType writes -1, and a fresh instance starts at 0; both
     * count as nothing to start.
     */
    public int type;
    public long openBookId = -1;
    public String filePath;
    public String downloadUrl;
    public int version;
    public int fileId;
    public String genreName;
    public int genreId;
    public int orderId;
    public int resourceType;
    public boolean drmAuth;

    public static BookDownloadInfo getInstance() {
        // Double-checked locking. The field is volatile, so a thread that sees it as non-null also
        // sees a fully constructed object.
        if (instance == null) {
            synchronized (BookDownloadInfo.class) {
                if (instance == null) {
                    instance = new BookDownloadInfo();
                }
            }
        }
        return instance;
    }

    public void resetType() {
        type = -1;
    }

    public void resetOpenBookId() {
        openBookId = -1;
    }

    /**
     * Needs both a "DownloadInfo" and a "Charging" object. If either is absent, or a required key
     * inside DownloadInfo is missing, the exception is swallowed. The type is then reset to -1 and
     * the remaining fields keep their earlier values.
     */
    public synchronized void parseDownloadInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject downloadInfo = json.getJSONObject("DownloadInfo");
            json.getJSONObject("Charging");
            // The catalog fields are written before any required DownloadInfo key is read, so they
            // keep this reply's values even when parsing fails further down.
            JSONObject catalog = json.optJSONObject("bookCatalog");
            if (catalog != null) {
                JSONObject catalogData = catalog.optJSONObject("data");
                this.resourceType = catalog.optInt("type");
                if (catalogData != null) {
                    this.genreName = catalogData.optString("genreName");
                    this.genreId = catalogData.optInt("genreId");
                    this.orderId = catalogData.optInt("orderId");
                }
            }
            LOG.I("LOG", "ORder:" + downloadInfo.toString());
            // Type is stored before the path check so that a failed check can reset it. A failed
            // check leaves filePath, fileId and the URL as they were from the earlier reply.
            this.type = downloadInfo.getInt("Type");
            String bookDir = PATH.getBookDir();
            String bookPath = bookDir + downloadInfo.getString("FileName");
            // FileName is joined to the book directory and compared by canonical path. For
            // example, a FileName of "../x" resolves outside the directory, so the type is reset
            // and the request is dropped.
            if (!isInsideDir(bookDir, bookPath)) {
                resetType();
                return;
            }
            this.filePath = bookPath;
            this.fileId = downloadInfo.getInt("FileId");
            this.downloadUrl = downloadInfo.getString("DownloadUrl");
            this.version = downloadInfo.optInt("Version");
            this.drmAuth = downloadInfo.optBoolean("getDrmAuth", true);
            // Only type 1 with a non-empty URL goes on to the ebk3 check. The fields assigned
            // above are kept either way.
            if (this.type != 1) {
                return;
            }
            if (TextUtils.isEmpty(this.downloadUrl)) {
                return;
            }
            if (!isEbk3File()) {
                // notify that the file is not an ebk3 book
                APP.sendEmptyMessage(80050);
            }
        } catch (Exception ex) {
            resetType();
        }
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        // A null base becomes the empty path, which resolves to the working directory. The
        // trailing separator keeps a sibling such as "books2" from passing as inside "books".
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    public boolean isDownloadPending() {
        return this.type == 1;
    }

    public boolean isDownloading() {
        return isDownloadPending();
    }

    public boolean isDownloadComplete() {
        return !TextUtils.isEmpty(this.filePath) && new File(this.filePath).exists();
    }

    public void reset() {
        resetType();
    }

    public boolean isEbk3File() {
        // The check ignores case, so "A.EBK3" also counts.
        return this.filePath.toLowerCase().endsWith(".ebk3");
    }

    public boolean shouldStartDownload() {
        return this.type == 1;
    }

    public boolean hasOpenBookId() {
        return this.openBookId != -1;
    }

    public void reportToDownloadManager() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("getDRMAuth", this.drmAuth);
        hashMap.put("bookVersion", this.version);
        hashMap.put("resourceName", this.genreName);
        hashMap.put("resourceId", this.genreId);
        hashMap.put("resourceType", this.resourceType);
        hashMap.put("resourceVersion", this.orderId);

        DownloadManager.getInstance().startDownload(
                this.fileId,
                this.filePath,
                0,
                "",
                this.downloadUrl, hashMap);
        // Clearing the type afterwards makes shouldStartDownload return false until a later parse
        // sets type to 1 again.
        resetType();
    }

    public void setOpenBookId(long j) {
        this.openBookId = j;
    }

    public static volatile BookDownloadInfo instance;


}
