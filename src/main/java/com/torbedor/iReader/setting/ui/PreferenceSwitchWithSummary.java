/*
 * Renders a switch preference through a custom layout that holds a title, an optional summary, a
 * SwitchCompat and a divider line. The constructor reads title, summary and line visibility from
 * XML attributes into fields. onBindView then finds the row's views and pushes those fields onto
 * them, so setters called before binding only store values that the next bind applies. User
 * toggles on the inner switch go through the preference change listener, and a rejected value
 * flips the switch back.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class PreferenceSwitchWithSummary extends SwitchPreference {

	public Context context;
    public View contentView;
    public String itemTitle;
    public String itemSummary;
	public TextView titleView, summaryView;
    public SwitchCompat switchButton;
    public View lineView;
    public boolean lineVisible;
    public boolean checkVisible = true;

    public final CheckedChangeListener checkedListener = new CheckedChangeListener();

	public int layoutFlags;
	public PreferenceSwitchWithSummary(Context context) {
        this(context, null);
    }

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are resolved against the PreferenceCustom styleable, and the array has to be
        // recycled after the loop, as done below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom, defStyle, 0);
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int index = a.getIndex(i);
            // styleable indices of PreferenceCustom: 2 = title, 4 = line visibility, 5 = summary
            switch (index) {
                case 2:
                    itemTitle = a.getString(index);
                    break;
                case 4:
                    // Defaults to false, so the divider stays hidden unless the XML turns it on.
                    lineVisible = a.getBoolean(index, false);
                    break;
                case 5:
                    itemSummary = a.getString(index);
                    break;
            }
        }
        a.recycle();
        initLayout(context);
    }

	private void initLayout(Context context) {
		this.context = context;
        setLayoutResource(R.layout.preference_switch_with_summary);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
        contentView = view.findViewById(R.id.item_content);
        titleView = view.findViewById(R.id.item_title);
        summaryView = view.findViewById(R.id.item_summary);
        switchButton = view.findViewById(R.id.switch_button);
        // INVISIBLE rather than GONE keeps the switch's space in the row when it is hidden.
        switchButton.setVisibility(checkVisible ? View.VISIBLE : View.INVISIBLE);
        lineView = view.findViewById(R.id.item_line);
        // Calls the String overload, which ignores an empty title and leaves the layout's own text
        // in place.
        setTitle(itemTitle);
        // Syncing before the listener is attached keeps this initial state from being taken as a
        // user toggle on a newly found switch.
        switchButton.setChecked(isChecked());
        setLineVisibility(lineVisible);
        setSummary(itemSummary);
        switchButton.setOnCheckedChangeListener(checkedListener);
        // From API 27 (O_MR1) up, the row gets the common theme background and primary text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            contentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
            titleView.setTextColor(contentView.getResources().getColor(R.color.color_common_text_primary));
        }
	}

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // revert the switch when the change listener rejects the new value
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
                return;
            }
            setChecked(isChecked);
        }
    }

	@Override
	public void setChecked(boolean status) {
		super.setChecked(status);
		// Compares the requested status with isChecked() as read after the superclass has stored
		// it, and updates the inner switch only when they differ.
		boolean anim = status != isChecked();
		if(anim)
			switchButton.setChecked(status);
	}
	
	/**
	 * Only stored here; the visibility is applied on the next onBindView.
	 */
	public void setCheckVisible(boolean visible) {
        checkVisible = visible;
    }

	/**
	 * GONE removes the divider's space entirely. Before binding, lineView is null, and the value
	 * waits in lineVisible for onBindView.
	 */
	public void setLineVisibility(boolean visible){
        lineVisible = visible;
	    if (lineView != null) {
            if (visible) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }
	}

	public void setTitle(String title){
        if (TextUtils.isEmpty(title)) {
            return;
        }
        itemTitle = title;
        if(titleView != null){
            titleView.setText(title);
        }
	}
	
	
	/**
	 * Empty or null summaries are ignored, so a summary set earlier stays shown.
	 */
	private void setItemSummary(String summary){
        if (TextUtils.isEmpty(summary)) {
            return;
        }
        itemSummary = summary;
	    if(summaryView != null){
	    	summaryView.setText(summary);
	    }
	}
	
	
	@Override
	public CharSequence getSummary() {
		return itemSummary;
	}
	
	public SwitchCompat getSwitchButton(){
	    return switchButton;
	}

    @Override
    public void setTitle(CharSequence title) {
        // Updates the superclass title first. The String overload then stores it in itemTitle and,
        // once bound, in titleView.
        super.setTitle(title);
        setTitle(title.toString());
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        setItemSummary(summary == null ? null : summary.toString());
    }
}
