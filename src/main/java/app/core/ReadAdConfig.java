package app.core;

import com.torbedor.iReader.free.FreeControl;

/** Whether the reading page may show ads: not to users who are ad free. */
public class ReadAdConfig {
    public static boolean isAdEnabled() {
        return !FreeControl.getInstance().isFreeAd();
    }
}
