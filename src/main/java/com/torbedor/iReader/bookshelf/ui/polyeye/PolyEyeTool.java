package com.torbedor.iReader.bookshelf.ui.polyeye;

public class PolyEyeTool {
    private static boolean mInBookShelf;
    private static int mShowPolyEyes;
    public static Object sIsPolyEyesCreated;

    public static void hasShowPolyEyes(int value) {
    }

    public static int isShowPolyEyes() {
        return mShowPolyEyes;
    }

    public static void resetShowPolyEyes() {
    }

    public static boolean isInBookShelf() {
        return mInBookShelf;
    }

    public static void changeAccountStatus(boolean enable) {
    }
}
