package com.torbedor.iReader.bookshelf.ui.polyeye;

public class PolyEyeTool {
    private static boolean mInBookShelf;
    private static boolean mShowPolyEyes;
    public static Object sIsPolyEyesCreated;

    public static void hasShowPolyEyes(int value) {
    }

    public static boolean isShowPolyEyes() {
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
