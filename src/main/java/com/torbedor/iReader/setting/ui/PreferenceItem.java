/*
 * Shows a preference row with a title, a summary and a right-side view toggled by a divider flag.
 * The constructor reads these from styled attribute indices 0, 1 and 3 and caches them. onBindView
 * finds the views and re-applies the cached values through the setTitle and setSummary overrides.
 * Those overrides update both the framework fields and the row's own text views.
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

public class PreferenceItem extends Preference {

	Context context;
	private String title, summary;
	private View leftView, dividerView;
	private boolean showDivider;
	private TextView titleView, summaryView;

	public PreferenceItem(Context context) {
		this(context, null);
	}

	public PreferenceItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.preferenceAttrs, defStyle, 0);
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
			// Any index other than 0, 1 or 3 is skipped. showDivider defaults to false when its
			// attribute is absent.
			switch (attr) {
			case 0:
				title = a.getString(0);
				break;
			case 1:
				summary = a.getString(1);
				break;
			case 3:
				showDivider = a.getBoolean(attr, false);
				break;
			}
		}
		a.recycle();
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.context = context;
		setLayoutResource(R.layout.listview_item_layout_preference);
	}

	/**
	 * Empty text is ignored; the text view is only updated once onBindView has found it.
	 */
	private void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			if (titleView != null)
				titleView.setText(this.title);
		}
	}

	private void setSummaryText(String summary) {
		if (!TextUtils.isEmpty(summary)) {
			this.summary = summary;
			if (summaryView != null)
				summaryView.setText(this.summary);
		}
	}

	/**
	 * Controls the view with id right_arrow_view. The flag is stored even when unbound so the next
	 * bind applies it.
	 */
	public void setDividerVisible(boolean show) {
		this.showDivider = show;
		if (dividerView != null) {
			if (this.showDivider)
				dividerView.setVisibility(View.VISIBLE);
			else
				dividerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		leftView = view.findViewById(R.id.left_view);
		titleView = (TextView) view.findViewById(R.id.title_view);
		summaryView = (TextView) view.findViewById(R.id.summary_view);
		dividerView = view.findViewById(R.id.right_arrow_view);
		// setTitle and setSummary accept null; a null title or summary leaves the shown text as it
		// is.
		setTitle(title);
		setSummary(summary);
		setDividerVisible(showDivider);
	}

	/**
	 * The framework summary is always updated. The cached text and its view change only for a
	 * nonempty value.
	 */
	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);
		setSummaryText(summary == null ? null : summary.toString());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setTitleText(title == null ? null : title.toString());
	}

}
