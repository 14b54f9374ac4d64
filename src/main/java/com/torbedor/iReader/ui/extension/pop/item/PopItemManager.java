package com.torbedor.iReader.ui.extension.pop.item;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.read.Config.ConfigMgr;

/** Dresses pop-up menu rows for the current day or night mode. */
public class PopItemManager {

    private static final PopItemManager INSTANCE = new PopItemManager();

    public static PopItemManager getInstance() {
        return INSTANCE;
    }

    public void applyTheme(AliquotLinearLayout_EX row) {
        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.TextView) {
                ((android.widget.TextView) row.getChildAt(i)).setTextColor(night ? 0xFF8C8C8C : 0xFF333333);
            }
        }
    }
}
