package app.core;

public class SkinFontLoader {
    private static String mStorageDir;

    public static String getStorageDir() {
        return mStorageDir;
    }

    public static boolean isSdcardAvailable() {
        return StorageUtils.isSdCardMounted();
    }
}
