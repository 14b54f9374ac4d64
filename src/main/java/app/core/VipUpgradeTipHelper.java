/*
 * Controls a VIP upgrade tip kept in one static view. showTip posts either a show message carrying
 * bottom-centred layout params or a hide message to a handler. handleShowMessage, called with that
 * message, checks the one-day cooldown, the close count and the tip text, then creates or reuses
 * the view, attaches it to the root and binds the saved position. markClosed stores the close time
 * and raises the count, which later gates shouldShowTip.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.VIPUpgradeDialogView;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.TimeUnit;

public class VipUpgradeTipHelper {

    public static final long MAX_CLOSE_TIMES = 3; /*最多关闭次数*/
    public static final String LAST_CLOSE_TIME_KEY = "vip_upgrade_notification_tip_last_close_time";
    public static final String CLOSE_TIMES_KEY = "vip_upgrade_notification_tip_close_times";
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static String tipText;
    public static int showPosition;

    public static VIPUpgradeDialogView tipView;

    /**
     * Example: last closed two days ago with a count of 3 shows the tip; a count of 4 blocks it,
     * because the limit test is strictly greater than MAX_CLOSE_TIMES. A never-closed tip reads
     * time 0 and count 0 and shows.
     */
    public static boolean shouldShowTip() {
        return isCooldownElapsed() && !isCloseLimitReached();
    }

    public static void markClosed() {
        saveCloseTime();
        // 增加关闭次数
        incrementCloseTimes();
    }

    public static void sendHideMessage(Handler handler) {
        handler.sendMessage(handler.obtainMessage(238602));
    }

    /**
     * 隐藏VIP升级提示
     */
    public static void hideTip(View rootView) {
        if (rootView != null && tipView != null && tipView.canShow) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Math.abs makes a close time in the future count by its distance as well.
     */
    public static boolean isOneDayPassed(long lastCloseTime, long nowTime) {
        return Math.abs(lastCloseTime - nowTime) >= ONE_DAY_MILLIS;
    }

    public static boolean isCooldownElapsed() {
        return isOneDayPassed(getLastCloseTime(), System.currentTimeMillis());
    }

    public static boolean isCloseLimitReached() {
        return getCloseTimes() > MAX_CLOSE_TIMES;
    }

    public static int getCloseTimes() {
        return SPHelperTemp.getInstance().getInt(CLOSE_TIMES_KEY, 0);
    }

    public static long getLastCloseTime() {
        return SPHelperTemp.getInstance().getLong(LAST_CLOSE_TIME_KEY, 0);
    }

    /**
     * The position is kept in a static field for handleShowMessage to read when the message is
     * handled. The view is 340dp wide and sits 60dp above the bottom of its parent.
     */
    public static void showTip(Handler handler, boolean show, int position) {
        if (show) {
            showPosition = position;
            Message message = handler.obtainMessage(238601);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel2(340), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = Util.dipToPixel2(60);
            message.obj = lp;
            handler.sendMessage(message);
        } else {
            sendHideMessage(handler);
        }
    }

    public static void handleShowMessage(View rootView, Message msg) {
        // Messages whose obj is not a FrameLayout.LayoutParams are ignored.
        if (rootView != null && msg.obj instanceof FrameLayout.LayoutParams) {
            if (shouldShowTip() && !TextUtils.isEmpty(tipText)) {
                // One static view is reused across roots of the same context; it is detached from
                // any old parent before being added here.
                if (tipView == null || tipView.getContext() != rootView.getContext()) {
                    if (tipView != null && tipView.getParent() != null) {
                        ((ViewGroup) tipView.getParent()).removeView(tipView);
                    }
                    tipView = new VIPUpgradeDialogView(rootView.getContext());
                    tipView.setId(R.id.id_upgrade_dialog);
                }
                // The view is added only when the root has no view with the tip id yet, which
                // avoids adding it twice to one root.
                if (rootView.findViewById(R.id.id_upgrade_dialog) == null) {
                    if (tipView.getParent() != null) {
                        ((ViewGroup) tipView.getParent()).removeView(tipView);
                    }
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.obj;
                    ((ViewGroup) rootView).addView(tipView, lp);
                }
                if (tipView instanceof VIPUpgradeDialogView) {
                    // A blocked position skips bindPosition and keeps the view hidden.
                    if (!PopupDisplayRules.isBlocked(showPosition)) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.bindPosition(showPosition);
                        // Exposure is reported only when the view reports canShow after binding
                        // the position.
                        if (tipView.canShow) {
                            tipView.reportExposure("popup_Vipupgrade_Window", showPosition, false, "");
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the rules or the empty text forbid showing, an existing tip is hidden.
                hideTip(rootView);
            }
        }
    }

    public static void saveCloseTime() {
        SPHelperTemp.getInstance().setLong(LAST_CLOSE_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Reads the stored count and writes it back plus one; with no stored value the first close
     * stores 1.
     */
    public static void incrementCloseTimes() {
        int currentCloseTimes = getCloseTimes();
        SPHelperTemp.getInstance().setInt(CLOSE_TIMES_KEY, currentCloseTimes + 1);
    }
}
