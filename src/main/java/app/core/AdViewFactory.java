/*
 * Builds an ad view tracker for a position. createAdView looks the position up in AdManager and
 * hands the entry on only when its platform id is 0; createAdViewForPosition builds an AdViewImpl
 * only for position "6". Any other case returns null.
 */
package app.core;

import android.app.Activity;
import android.view.ViewGroup;

public class AdViewFactory {

    public static AdTracker createAdView(Activity activity, String adPosition,
                                         ViewGroup root) {
        AdEntry adEntry = AdManager.getInstance().findAdUnit(adPosition);
        if(adEntry == null) {
            return null;
        }
        if(adEntry.getAd().getPlatform().getPlatformId() == 0) {
            return createAdViewForPosition(activity, adPosition, root, adEntry);
        }
        return null;
    }

    public static AdTracker createAdViewForPosition(Activity activity, String adPosition, ViewGroup root, AdEntry adEntry) {
        if(adPosition.equals("6")) {
            return new AdViewImpl(activity, adPosition, root, adEntry);
        }
        return null;
    }

}
