package app.core;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

/** An "off_more" message asks the user to turn notifications back on: their settings open. */
public class OffMoreHandler {

    public static void handle() {
        Util.toNotificSettingAct(IreaderApplication.getInstance());
    }
}
