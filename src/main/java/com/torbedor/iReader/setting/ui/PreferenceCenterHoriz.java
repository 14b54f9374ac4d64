/*
 * Shows a preference row with a centered description text and an optional right arrow. The
 * description and the arrow flag are read from the custom styled attributes in the constructor and
 * cached in fields. onBindView looks up the row's views and applies the cached values. Setters
 * called before a bind only store the value until the next bind.
 */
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

public class PreferenceCenterHoriz extends Preference {
	private Context context;
	private String description;
	private View leftView, arrowView;
	private boolean showArrow;
	private TextView descView;

	public PreferenceCenterHoriz(Context context) {
		this(context, null);
	}

	public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceCenterHoriz(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Looks only at index 0 (read as the description string) and index 3 (read as the arrow
		// flag, default false). Any other index in the styled attributes is ignored.
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.preferenceAttrs, defStyle, 0);
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				description = a.getString(0);
				break;
			case 3:
				showArrow = a.getBoolean(attr, false);
				break;
			}
		}
		a.recycle();
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.context = context;
		setLayoutResource(R.layout.listview_item_layout_preference_center_horiz);
	}

	/**
	 * A null or empty description is ignored, so the cached and shown text stay as they were.
	 */
	private void setDescriptionText(String description) {
		if (!TextUtils.isEmpty(description)) {
			this.description = description;
			if (descView != null)
				descView.setText(this.description);
		}
	}

	/**
	 * Stores the flag even without a bound view, so the next onBindView applies it.
	 */
	public void setArrowVisible(boolean show) {
		this.showArrow = show;
		if (arrowView != null) {
			if (showArrow)
				arrowView.setVisibility(View.VISIBLE);
			else
				arrowView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		leftView = view.findViewById(R.id.left_view);
		descView = (TextView) view.findViewById(R.id.desc_view);
		arrowView = view.findViewById(R.id.right_arrow_view);
		// Passes the cached description through the setTitle override. That sets the framework
		// title and also fills the description view.
		setTitle(description);
		setArrowVisible(showArrow);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// a row made with no title (the divider FragmentSetting adds) keeps none
		setDescriptionText(title == null ? null : title.toString());
	}
}
