package app.core;

public class SkinFontLoader {
    private static boolean mSdcardAvailable;
    private static String mStorageDir;

    public static String getStorageDir() {
        return mStorageDir;
    }

    public static boolean isSdcardAvailable() {
        return mSdcardAvailable;
    }
}
