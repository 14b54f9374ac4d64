/*
 * Shows toast-style text through one lazily built ToastPopup that all callers share. showToast
 * builds it on first use through ensurePopup, which inflates the toast layout against the
 * application context inside a class lock with a second null check. Any failure while building or
 * showing is logged and swallowed, so callers never see an exception from it.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

public class ToastHelper {
    public static ToastPopup popup;


    /**
     * 弹出Toast提示
     */
    public static void showToast(String text) {
        try {
            if (popup == null) {
                ensurePopup();
            }
            popup.show(text);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    public static void ensurePopup() {
        synchronized (ToastUtil.class) {
            if (popup == null) {
                View view = ViewFactory.inflate(IreaderApplication.getInstance(), R.layout.toast);
                popup = new ToastPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setAnimationStyle(R.style.pop_continuous_anim_style);
            }
        }
    }
}
