/*
 * Picks files from one local folder for collection under a total size cap. configure passes the
 * limits to the parent collector with type SD_FILE and sets the folder and the name prefix.
 * collectFiles then scans the folder and keeps matching files, adding their sizes to
 * collectedSize.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地sd卡文件采集器
 */
public class SdFileCollector extends FileCollector {
    //过滤的文件前缀
    public String fileNamePrefix;
    //本地sd卡文件所在文件夹路径
    public String directoryPath;
    //排除的文件后缀
    public static final String SUFFIX_SDIZ = ".sdiz";

    /**
     * 进行文件采集前的条件配置
     */
    public void configure(String fileNamePrefix, String name, String directoryPath, String path, long max, int maxNum,
                          int overdueDay, String netTypeMask){
        super.init(CollectorType.SD_FILE, path, max, overdueDay, netTypeMask, maxNum);
        this.directoryPath = directoryPath;
        this.fileNamePrefix = fileNamePrefix;
    }

    // 采集文件的次序按搜索文件确定
    @Override
    public List<File> collectFiles() {
        // Returns null, not an empty list, when the folder does not exist.
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            return null;
        }

        final List<File> result = new ArrayList<File>();
        final String prefix = "sdfile_" + fileNamePrefix;
        // The filter fills the result itself and the array returned by listFiles is ignored. A
        // file is kept when its name starts with sdfile_ plus the prefix, it is readable and
        // non-empty, it does not end in .sdiz, and the running total stays strictly under maxSize.
        // Example: maxSize 100 with files of 60, 50 and 30 bytes keeps 60, skips 50 (110), then
        // keeps 30 (90).
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.length() <= 0) {
                    return false;
                }

                long totalLen = collectedSize + file.length();
                long fileTotal = file.length();

                if (file.getName().startsWith(prefix) 
                        && file.canRead() 
                        && fileTotal > 0 
                        && totalLen < maxSize
                        && !file.getAbsolutePath().endsWith(SUFFIX_SDIZ)) {
                    collectedSize = totalLen;
                    result.add(file);
                    return true;
                }
                return false;
            }
        });

        return result;
    }

}
