package app.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * How a member's VIP status shows next to their name. Status "1" or empty is no membership; any
 * other value is a membership level.
 */
public class VipUtil {
    static final int VIP_NAME_COLOR = 0xffe8a23a;

    static boolean isVip(String status) {
        return !TextUtils.isEmpty(status) && !"1".equals(status);
    }

    public static void applyNameColor(TextView view, String status, int defaultColor) {
        view.setTextColor(isVip(status) ? VIP_NAME_COLOR : defaultColor);
    }

    public static void setVipIcon(ImageView view, String status) {
        view.setVisibility(isVip(status) ? View.VISIBLE : View.GONE);
        view.setContentDescription("vip" + status);
    }
}
