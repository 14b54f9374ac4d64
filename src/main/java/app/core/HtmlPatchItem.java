package app.core;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;

/** An html page inserted at a chapter's end. */
public class HtmlPatchItem extends JNIChapterPatchItem {
    public HtmlPatchItem(String name, String type, byte[] html) {
        super(name, type, html);
    }
}
