package com.torbedor.iReader.plugin.modules.driftbottle;

import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginManager;

/**
 * The reader's link to the drift bottle plugin. It is enabled only when that plugin is installed;
 * otherwise there is no bottle, no message and no page is handed on.
 */
public class DriftBottleConn {
    public static final String PLUGIN_KEY = "pluginwebdiff_driftbottle";

    private final boolean mEnabled;
    private boolean mShowBottle;
    private int mMsgCount;
    private boolean mShowNewBadge;

    public DriftBottleConn() {
        mEnabled = PluginManager.isInstall(PLUGIN_KEY);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getMsgCount() {
        return mMsgCount;
    }

    public boolean isShowNewBadge() {
        return mShowNewBadge;
    }

    public boolean isShowBottle() {
        return mShowBottle;
    }

    public void switchBottleAnimotion() {
        mShowBottle = !mShowBottle;
    }

    /** The page now read; a bottle may float on it when the plugin is there. */
    public void loadPage(Object host, String bookId, int chapterIndex, int pageIndex, boolean needComment,
                         Bundle params) {
        if (!mEnabled) {
            return;
        }
        mShowBottle = needComment;
    }
}
