package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/** An ad the engine leaves room for on a page: where, of which kind, under which id. */
public class JNIAdItem {
    public enum JNIAdItemType {
        AD_ITEM_PAGE_BETWEEN_PAGE(1), AD_ITEM_PAGE_CHAPTER_END(2), AD_ITEM_PAGE_PAGE_END(3);

        public final int value;

        JNIAdItemType(int value) {
            this.value = value;
        }
    }

    public int adId;
    public int adType;
    public RectF adRect;
    public boolean adForbidSelfPage;
    public int chapIndex;
}
