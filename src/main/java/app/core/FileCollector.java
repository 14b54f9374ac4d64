package app.core;

import java.io.File;
import java.util.List;

/**
 * Collects files to upload (diagnostic logs and the like): of one type, kept under uploadPath,
 * at most maxSize bytes and maxNum files, skipping files older than overdueDay days, on the
 * networks netTypeMask allows.
 */
public abstract class FileCollector {

    public int type;
    public String uploadPath;
    public long maxSize;
    public int maxNum;
    public int overdueDay;
    public String netTypeMask;
    /** Bytes collected so far by collectFiles. */
    public long collectedSize;

    public void init(int type, String uploadPath, long maxSize, int overdueDay, String netTypeMask, int maxNum) {
        this.type = type;
        this.uploadPath = uploadPath;
        this.maxSize = maxSize;
        this.overdueDay = overdueDay;
        this.netTypeMask = netTypeMask;
        this.maxNum = maxNum;
        this.collectedSize = 0;
    }

    /** The files to upload, or null when there is nothing to look at. */
    public abstract List<File> collectFiles();
}
