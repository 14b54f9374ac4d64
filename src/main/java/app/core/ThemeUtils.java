package app.core;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * Request parameters and the title bar's back button.
 */
public class ThemeUtils {
    /** The parameters as a query string, leaving out the one named userNameKey. */
    public static String buildQuery(Map<String, String> params, String userNameKey) {
        return PrivacySettingPresenter.encodeParams(params, userNameKey);
    }

    /** The parameters as a query to append to a url with "?" or "&" in front. */
    public static String buildUrlParams(Map<String, String> params, String userNameKey) {
        String query = buildQuery(params, userNameKey);
        return query.length() == 0 ? "" : "&" + query;
    }

    /** The title bar's back button closes the page. */
    public static void setupNavigationView(View navigationView, final Activity activity) {
        if (navigationView == null || activity == null) {
            return;
        }
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
