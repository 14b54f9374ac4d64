package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import resources.AppResourceIds;

/**
 * Preference row with a title, a summary, a right-hand icon, a red point and a bottom line. The
 * states set before the row is bound are applied when it binds.
 */
public class PreferenceRightIcon extends Preference {

	private String title, summary;
	private TextView titleView, summaryView;
	private View iconView, lineView, redPointView;
	private boolean lineVisible = true;
	private boolean redPointVisible;
	private boolean viewCreated;
	private View.OnClickListener iconListener;

	public PreferenceRightIcon(Context context) {
		this(context, null);
	}

	public PreferenceRightIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceRightIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.preferenceAttrs, defStyle, 0);
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
			// Indexes into preferenceAttrs: 0 is the title, 1 the summary.
			switch (attr) {
			case 0:
				title = a.getString(0);
				break;
			case 1:
				summary = a.getString(1);
				break;
			}
		}
		a.recycle();
		setLayoutResource(R.layout.listview_item_layout_preference_right_icon);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		titleView = (TextView) view.findViewById(R.id.title_view);
		summaryView = (TextView) view.findViewById(R.id.summary_view);
		iconView = view.findViewById(R.id.right_arrow_view);
		lineView = view.findViewById(R.id.item_line);
		redPointView = view.findViewById(R.id.red_point);
		viewCreated = true;
		if (titleView != null) {
			titleView.setText(title);
		}
		if (summaryView != null) {
			summaryView.setText(summary);
		}
		if (iconView != null && iconListener != null) {
			iconView.setOnClickListener(iconListener);
		}
		setLineVisibility(lineVisible);
		setRedPointVisibility(redPointVisible);
	}

	public boolean isViewCreated() {
		return viewCreated;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title == null ? null : title.toString();
		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);
		this.summary = summary == null ? null : summary.toString();
		if (summaryView != null) {
			summaryView.setText(this.summary);
		}
	}

	public void clearSummary() {
		setSummary("");
	}

	public void setLineVisibility(boolean visible) {
		lineVisible = visible;
		if (lineView != null) {
			lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setRedPointVisibility(boolean visible) {
		redPointVisible = visible;
		if (redPointView != null) {
			redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A click on the right-hand icon goes to listener instead of the row's click listener.
	 */
	public void setListener(View.OnClickListener listener) {
		iconListener = listener;
		if (iconView != null) {
			iconView.setOnClickListener(listener);
		}
	}
}
