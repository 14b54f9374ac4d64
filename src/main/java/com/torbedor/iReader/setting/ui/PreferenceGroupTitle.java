/*
 * Shows a group header row whose layout is chosen once, in the constructor, from the groupStyle
 * attribute. Only the titled layout gets a title view in onBindView. The text is read from
 * attribute index 0 and applied there.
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

public class PreferenceGroupTitle extends Preference{

	/**
	 * Values compared with groupStyle. Any value other than TYPE_TITLED selects the plain layout.
	 */
	public static final int TYPE_PLAIN = 0;
	public static final int TYPE_TITLED = 1;
	Context context;
	private String title;
	private int groupStyle;
	private TextView titleView;

	public PreferenceGroupTitle(Context context) {
		this(context, null);
	}

	public PreferenceGroupTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceGroupTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.preferenceAttrs, defStyle, 0);
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				title = a.getString(0);
				break;
			// Read before initLayout runs, so it decides the layout. Without this attribute
			// groupStyle stays 0 and the plain layout is used.
			case 4:
				groupStyle = a.getInt(4, 0);
				break;
			}
		}
		a.recycle();
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.context = context;
		
		if (groupStyle == TYPE_TITLED) {
			setLayoutResource(R.layout.listview_item_layout_titled_preference_group);
		} else {
			setLayoutResource(R.layout.listview_item_layout_preference_group);
		}
	}
	
	/**
	 * Null or empty titles are ignored. Before a bind, or with the plain layout, the text is only
	 * stored.
	 */
	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			if (titleView != null)
				titleView.setText(this.title);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The plain layout gets no title view lookup, so titleView stays null for it.
		if (groupStyle == TYPE_TITLED) {
			titleView = (TextView) view.findViewById(R.id.group_title_view);
			setTitleText(title);
		}
	}
}
