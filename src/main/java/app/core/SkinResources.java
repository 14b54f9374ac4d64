/*
 * Supplies the Resources for the reader skin configured in ConfigMgr, caching a SkinAssetResources
 * built from the application's assets, display metrics and configuration in skinResources. Each
 * getResources call rechecks the skin: when the app is not initialised or the skin is empty or the
 * default, the cache is cleared and the application's own Resources are returned; otherwise the
 * cache is rebuilt when the skin name differs, or gets its configuration updated when the
 * application's configuration has changed.
 */
package app.core;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.LOG;

public class SkinResources {
    public Resources skinResources = null;

    public Resources getResources() {
        if (!APP.isInited() || TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) ||
                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME)) {
            skinResources = null;
            return IreaderApplication.getInstance().getResources();
        } else {
            // A rebuild happens on the first skin call and whenever the configured name differs
            // from the cached object's getSkinName.
            if (skinResources == null || !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin
                    .equals(((SkinAssetResources) skinResources).getSkinName())) {
                try {
                    skinResources = new SkinAssetResources(
                            IreaderApplication.getInstance().getResources().getAssets(),
                            IreaderApplication.getInstance().getResources().getDisplayMetrics(),
                            IreaderApplication.getInstance().getResources().getConfiguration(), ConfigMgr
                            .getInstance().getGeneralConfig().mReaderSkin);
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                    // skinResources stays as it was after a failure, so the next call retries creation.
                    return IreaderApplication.getInstance().getResources();
                }
            } else {
                // A matching skin keeps its cache, but a changed application configuration is
                // copied onto it; if that update throws, the application's Resources are returned
                // and the cache is kept.
                if (IreaderApplication.getInstance().getResources().getConfiguration() != null
                        && !IreaderApplication.getInstance().getResources().getConfiguration()
                        .equals(skinResources.getConfiguration())) {
                    try {
                        skinResources.updateConfiguration(IreaderApplication.getInstance().getResources()
                                .getConfiguration(), IreaderApplication.getInstance().getResources()
                                .getDisplayMetrics());
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                        return IreaderApplication.getInstance().getResources();
                    }
                }
            }
            return skinResources;
        }
    }
}
