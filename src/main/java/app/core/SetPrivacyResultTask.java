/*
 * UI-thread step that applies the outcome of one privacy change. On success it copies the
 * requested value into the matching presenter field and then redraws all four settings through
 * applyPrivacyStatus; on failure it shows the net-error toast.
 */
package app.core;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;

public class SetPrivacyResultTask implements Runnable {
    public final SetPrivacyListener listener;
    public final boolean success;

    public SetPrivacyResultTask(SetPrivacyListener listener, boolean success) {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void run() {
        // Rechecked here because the view can detach between the runnable being posted and it
        // running.
        if (listener.presenter.view.isViewAttached()) {
            if (success) {
                // kinds: 1 read_book 2 feed 3 profile 9 private_mark
                if (listener.kind == 1) {
                    listener.presenter.readBookSetting = listener.value;
                }
                if (listener.kind == 2) {
                    listener.presenter.feedSetting = listener.value;
                }
                if (listener.kind == 3) {
                    listener.presenter.profileSetting = listener.value;
                }
                if (listener.kind == 9) {
                    listener.presenter.privateMarkSetting = listener.value;
                    // Only kind 9 updates the stored flag, using the same rule as
                    // parsePrivacyBody: true exactly when the value is "closed".
                    SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_SETTING_CLOSED",
                            "closed".equals(listener.presenter.privateMarkSetting));
                }
                listener.presenter.view.getView().applyPrivacyStatus(listener.presenter.readBookSetting,
                        listener.presenter.feedSetting,
                        listener.presenter.profileSetting,
                        listener.presenter.privateMarkSetting);
            } else {
                PluginRely.showToast(listener.presenter.view.getView().getResources()
                        .getString(R.string.net_error));
            }
        }
    }
}
