package com.torbedor.iReader.plugin;

/**
 * Flags of the dialogs and guides on screen, so that no two of them open over the bookshelf at
 * once.
 */
public class GlobalFieldRely {
    public static boolean isShowingGlobalDialog = false;
    public static boolean isShowPreferenceDialog = false;
    public static boolean isShowShelfSync = false;
    public static boolean isShowingFolderGuide = false;

    public static boolean isShowingDialogOnBookshelf() {
        return isShowPreferenceDialog || isShowShelfSync || isShowingFolderGuide;
    }
}
