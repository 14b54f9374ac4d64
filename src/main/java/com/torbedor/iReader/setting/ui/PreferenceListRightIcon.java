/*
 * Shows a ListPreference row with its own layout (title, summary, right view, bottom line) and
 * shows its choices in a support AlertDialog. Every constructor calls super with the matching
 * arguments, then reads styled attribute indices 0, 1 and 3 through initAttributes. onBindView
 * applies the cached title, summary, divider flag and line visibility. showDialog builds the
 * single-choice dialog and keeps it in the dialog field. It registers this preference for
 * activity-destroy callbacks through reflection, so onActivityDestroy can dismiss a dialog that is
 * still open.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import resources.AppResourceIds;

import java.lang.reflect.Method;

public class PreferenceListRightIcon extends ListPreference{

	Context context;
	private String title, summary;
	private boolean showDivider;
	private TextView titleView, summaryView;
	private View leftView, dividerView, lineView;
	private boolean lineVisible = true;
	AlertDialog dialog;
	public PreferenceListRightIcon(Context context) {
		super(context, null);
		initAttributes(context, null, 0, 0);
	}

	public PreferenceListRightIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0, 0);
	}

	public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }
	
    public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

	private void initLayout(Context context) {
		this.context = context;
		setLayoutResource(R.layout.listview_item_layout_preference_right_icon);
	}
	
	/**
	 * Sets the layout only after reading the attributes. Any attribute index other than 0, 1 or 3
	 * is ignored.
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.preferenceAttrs, defStyleAttr, defStyleRes);
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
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
	
	/**
	 * Also fills the dialog title with the first nonempty title while none has been set. A later
	 * title change leaves the dialog title as it is.
	 */
	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			if (titleView != null)
				titleView.setText(this.title);
			if (getDialogTitle() == null) 
				setDialogTitle(this.title);
		}
	}

	public void setDividerVisible(boolean show) {
		this.showDivider = show;
		if (dividerView != null) {
			if (this.showDivider)
				dividerView.setVisibility(View.VISIBLE);
			else
				dividerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Calls super.setSummary rather than this class's override. The override calls back into this
	 * method, so that call would otherwise loop.
	 */
	public void setSummaryText(String summary) {
		if (!TextUtils.isEmpty(summary)) {
			this.summary = summary;
			if (summaryView != null)
				summaryView.setText(this.summary);
			super.setSummary(this.summary);
		}
	}	
	
	public Dialog getDialog(){
		return dialog;
	}
	
	/**
	 * Returns the cached summary string, not the summary held by ListPreference.
	 */
	public CharSequence getSummary(){
		return this.summary;
	}	
	
	/**
	 * Reached through the listener registered by reflection in showDialog. Dismissing here keeps
	 * an open dialog from outliving its activity.
	 */
	@Override
	public void onActivityDestroy(){
		super.onActivityDestroy();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		leftView = view.findViewById(R.id.left_view);
		titleView = (TextView) view.findViewById(R.id.title_view);
		summaryView = (TextView) view.findViewById(R.id.summary_view);
		dividerView = view.findViewById(R.id.right_arrow_view);
		lineView = view.findViewById(R.id.item_line);
		setTitleText(title);
		setSummaryText(summary);
		setDividerVisible(showDivider);
		setLineVisibility(lineVisible);
	}

	/**
	 * Kept for the next bind when the row has no view yet.
	 */
	public void setLineVisibility(boolean visible) {
		lineVisible = visible;
		if (lineView != null) {
			lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override  
	public void setEntries(CharSequence[] entries) {  
		super.setEntries(entries);  
	}
	
	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);
		if(!TextUtils.isEmpty(summary))
			setSummaryText(summary.toString());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title.toString());
		}
	}

	/**
	 * On SDK 19 and above the framework setValue is used as is. Below that, notifyChanged is
	 * called when the value actually changes (compared with the null-safe TextUtils.equals), so
	 * the row rebinds.
	 */
	public void setValue(String value) {  
		if (Build.VERSION.SDK_INT >= 19)
		{
			super.setValue(value);
		}
		else
		{
			String before = getValue();
            super.setValue(value);
            
            if (!TextUtils.equals(value, before))
            {
                notifyChanged();
            }
		}
    }
	
	/**
	 * Shows the entries as a single-choice AlertDialog.
	 * @param state Optional instance state to restore on the dialog
	 */
	protected void showDialog(Bundle state) {
		if ((getEntries() == null) || (getEntryValues() == null)) {
			throw new IllegalStateException(
					"ListPreferenceCompat requires an entries array and an entryValues array.");
		}

		// findIndexOfValue returns -1 when the current value matches no entry value, so no item
		// starts checked.
		int clickedDialogEntryIndex = findIndexOfValue(getValue());
		
		// Selecting an item is handled by SingleChoiceClickListener. The negative button has no
		// listener, so it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)  
																		.setTitle(getDialogTitle())
																		.setMessage(getDialogMessage())
																		.setIcon(getDialogIcon())
																		.setNegativeButton(getNegativeButtonText(), null)
																		.setSingleChoiceItems(getEntries(), clickedDialogEntryIndex,  new SingleChoiceClickListener(this));
		
		// A dialog layout, if one is set, replaces the message; otherwise the message is set
		// again.
		View contentView = onCreateDialogView();
		if (contentView != null) {
			onBindDialogView(contentView);
			builder.setView(contentView);
		} else {
			builder.setMessage(getDialogMessage());
		}
		// registerOnActivityDestroyListener is not public, so it is looked up and called by
		// reflection. If that fails, the stack trace is printed and the dialog is still shown, but
		// onActivityDestroy is not hooked up for it.
		PreferenceManager manager = getPreferenceManager();
		try {
			Method method = manager.getClass().getDeclaredMethod(
					"registerOnActivityDestroyListener",
					PreferenceManager.OnActivityDestroyListener.class);
			method.setAccessible(true);
			method.invoke(manager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in a field so getDialog and onActivityDestroy can reach the dialog after this
		// method returns.
		dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(this));
		if (state != null) {
			dialog.onRestoreInstanceState(state);
		}
		dialog.show();
	}
}
