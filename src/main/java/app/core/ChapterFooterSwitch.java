package app.core;

import com.torbedor.iReader.app.APP;

/** Whether the user turned the pages at chapter ends (votes and recommendations) off. */
public class ChapterFooterSwitch {
    public static boolean isClosed() {
        return APP.getAppContext().getSharedPreferences("chapter_footer", APP.getPreferenceMode())
                .getBoolean("closed", false);
    }
}
