package com.torbedor.iReader.sign;

import app.core.BookshelfDigestController;

/**
 * Entry for the sign-in data kept by BookshelfDigestController, for callers outside the
 * bookshelf.
 */
public class SignManager {
    private static final SignManager sInstance = new SignManager();

    public static SignManager getInstance() {
        return sInstance;
    }

    /**
     * Fills data read from the database with the cached button and tips.
     */
    public static void updateSignData(SignData data) {
        BookshelfDigestController.loadSignCache(data);
    }

    public void reportDigestShow(DigestData data) {
        BookshelfDigestController.getInstance().reportDigestExpose(data);
    }
}
