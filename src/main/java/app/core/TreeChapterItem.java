package app.core;

import com.torbedor.iReader.JNI.parser.ChapterItem;

/** A catalog entry of a book with a tree of pages (CHM): its file path and whether it has children. */
public class TreeChapterItem extends ChapterItem {
    public String mPath;
    public boolean mParent;

    public String getPath() {
        return mPath;
    }

    public boolean isParent() {
        return mParent;
    }
}
