package app.core;

import com.torbedor.iReader.app.PATH;

/** A book a push adds to the shelf: where to download it and what it is. */
public class PushBookInfo {
    public String name;
    public int bookId;
    public String updateInfo;
    public String url;
    public String fileName;
    public int resourceType;
    public String resourceName;
    public int resourceId;
    public int resourceVersion;

    /** Where the book file goes in the app's book folder. */
    public String getFileBookPath() {
        return PATH.getBookDir() + fileName;
    }
}
