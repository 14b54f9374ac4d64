/*
 * Runnable that SetPrivacyListener posts to the UI thread when a privacy request fails at the
 * network level; it shows the net-error toast only if the presenter's view is still attached.
 */
package app.core;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

public class NetErrorToastTask implements Runnable {
    public final SetPrivacyListener listener;

    public NetErrorToastTask(SetPrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.presenter.view.isViewAttached()) {
            PluginRely.showToast(listener.presenter.view.getView().getResources()
                    .getString(R.string.net_error));
        }
    }
}
