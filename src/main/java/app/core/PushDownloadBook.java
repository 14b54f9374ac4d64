/*
 * Holds the fields of a pushed book download, checks that the needed fields are present and
 * derives its local save path.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public class PushDownloadBook {

    public int type;
    public String description;
    public String bookName;
    public int fileSize;
    public int status;
    public int progress;
    public String url;
    public String fileName;

    public boolean isValid() {
        // Valid only when bookName, url and fileName are non-empty and fileSize is above zero.
        return !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName) && fileSize > 0;
    }

    //获取默认的保存路径
    public String getDefaultSavePath() {
        String ext = FILE.getExt(fileName);
        // The extension comes from fileName, with "ebk3" as the fallback. For example, if
        // FILE.getExt gives "txt", bookName "B" yields the book directory plus "B.txt".
        String extName = TextUtils.isEmpty(ext) ? "ebk3" : ext;
        return PATH.getBookDir() + bookName + "." + extName;
    }

}
