package app.core;

import com.torbedor.iReader.app.APP;

/** Listeners of the reader's progress dialogs. */
public class ProgressDialogHelper {
    /** Cancelling the dialog closes it; subclasses first stop what it waited for. */
    public static class CancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object params) {
            APP.hideProgressDialog();
        }
    }
}
