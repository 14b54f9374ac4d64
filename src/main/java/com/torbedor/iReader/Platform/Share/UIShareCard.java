package com.torbedor.iReader.Platform.Share;

/**
 * The share card of a reading note.
 */
public class UIShareCard {
    /** What a share card shows. */
    public static class ShareContentType {
        public static final int SHARE_TYPE_BOOK = 0;
        public static final int SHARE_TYPE_IDEA = 1;
        public static final int SHARE_TYPE_DIGEST = 2;
    }
}
