package app.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The resources of the reader skin in use; a skin is known by its name. */
public class SkinAssetResources extends Resources {
    private final String mSkinName;

    public SkinAssetResources(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinName) {
        super(assets, metrics, config);
        mSkinName = skinName;
    }

    public String getSkinName() {
        return mSkinName;
    }
}
