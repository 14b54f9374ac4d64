/*
 * Builds toasts from a custom layout, then fills in the first child TextView's text and a colour
 * chosen by night mode. makeToast creates the base toast, through ToastCompat on API 25 and the
 * platform Toast otherwise, sets its position and installs the inflated layout. The String and
 * Spanned variants fill it in and show it, and they log and swallow any Throwable. The resource-id
 * overloads resolve the string and delegate.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ToastUtil {

    /**
     * 弹出提示,可cancel(); 失败时返回null
     */
    public static Toast showToast(String msg) {
        try {
            Toast toast = makeToast();
            // Assumes the layout root is a LinearLayout whose first child is a TextView. Any other
            // shape throws and is caught below.
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setText(msg);
            // Night mode uses the secondary text colour, and day mode uses the primary one.
            messageTextView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? linearLayout.getResources().getColor(R.color.color_dark_text_secondary) : linearLayout.getResources().getColor(R.color.color_dark_text_primary));
            toast.show();
            return toast;
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    public static Toast show(String msg) {
        return showToast(msg);
    }

    public static Toast showToast(int resId) {
        return showToast(APP.getString(resId));
    }

    /**
     * 弹出提示
     */
    public static void showToastRes(int resId) {
        // Same as showToast(int) but discards the returned toast.
        showToast(APP.getString(resId));
    }

    /**
     * Same filling as showToast(String) but for styled text, and it returns nothing.
     */
    public static void showSpannedToast(Spanned msg) {
        Toast toast = null;
        try {
            toast = makeToast();
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);

            messageTextView.setText(msg);
            messageTextView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? linearLayout.getResources().getColor(R.color.color_dark_text_secondary) : linearLayout.getResources().getColor(R.color.color_dark_text_primary));
            toast.show();
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    @SuppressLint("ShowToast")
    public static Toast makeToast() {
        Toast result;
        // Only API 25 goes through ToastCompat.
        if (Build.VERSION.SDK_INT == 25) {
            result = ToastCompat.makeText(APP.getAppContext(), "", Toast.LENGTH_SHORT);
        } else {
            result = Toast.makeText(APP.getAppContext(), "", Toast.LENGTH_SHORT);
        }
        // Centred, then shifted by 50dp on the y axis.
        result.setGravity(Gravity.CENTER, 0, Util.dipToPixel(APP.getResources(), 50));
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        LinearLayout toastView = (LinearLayout) ((LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.toast, null);
        result.setView(toastView);
        return result;
    }
}
