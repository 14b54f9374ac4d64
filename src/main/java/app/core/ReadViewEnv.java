package app.core;

import com.torbedor.iReader.app.APP;

/**
 * Extra padding for screens whose corners or cut-outs hide the edges of the page. enabled is set
 * where such a screen is found; padUnit is the padding in pixels.
 */
public class ReadViewEnv {
    public static boolean enabled;
    public static int padUnit = (int) (24 * APP.getAppContext().getResources().getDisplayMetrics().density);
}
