package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;

/**
 * Whether an operation pop-up matches the page just entered, and showing it. The page and key of
 * the location are the ones GlobalDialogMgr recorded when the page asked.
 */
public class PageDialogChecker {

    public static boolean shouldShow(String page) {
        GlobalDialogMgr mgr = GlobalDialogMgr.getInstance();
        return APP.getCurrActivity() != null && mgr.matchPopDialog(mgr.getCurrentLocation()) != null;
    }

    public static void show(String page) {
        GlobalDialogMgr mgr = GlobalDialogMgr.getInstance();
        GlobalDialogBean bean = mgr.matchPopDialog(mgr.getCurrentLocation());
        if (bean != null && APP.getCurrActivity() != null) {
            mgr.showPopDialog(APP.getCurrActivity(), bean);
        }
    }
}
