/*
 * Chapter patch item that hands name, type and bytes to JNIChapterPatchItem and always sets
 * forbidSelfPage to false.
 */
package app.core;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;

public class ChapterPatch extends JNIChapterPatchItem {
    public ChapterPatch(String name, String type, byte[] patch) {
        super(name, type, patch);
        forbidSelfPage = false;
    }
}
