package app.core;

/**
 * Addresses of the app's pages that open as fragments.
 */
public class FragmentRouter {

    public static String getFragmentUrl(String fragmentName) {
        return ActivityLauncher.getFragmentUrl(fragmentName);
    }
}
