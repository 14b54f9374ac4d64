package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.APP;

/**
 * Passes an app link met in a page to the screen that shows the page.
 */
public class IntentDispatcher {

    public static void dispatch(View view, Intent intent) {
        Context context = view == null ? null : view.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : APP.getCurrActivity();
        if (activity != null) {
            DeepLinkRouter.handleIntent(activity, intent);
        }
    }
}
