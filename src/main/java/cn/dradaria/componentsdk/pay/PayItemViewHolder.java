/*
 * Holds the icon, title, check and subtitle views of one row.
 */
package cn.dradaria.componentsdk.pay;

import android.widget.ImageView;
import android.widget.TextView;

class PayItemViewHolder {
	ImageView iconView;
	TextView titleView;
	ImageView checkView;
	TextView subtitleView;
}
