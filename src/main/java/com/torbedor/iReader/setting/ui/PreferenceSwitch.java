/*
 * A switch preference that inflates its own row layout and keeps the preference's checked state in
 * step with a SwitchCompat inside that row, alongside a caption text and an optional divider. The
 * constructor reads two styleable attributes into rowVisible and text. Each bind in onBindView
 * looks the child views up again, pushes the stored text, visibility and checked state into them,
 * and then attaches the listener. Setters called before a bind only store their value and touch
 * views once those are non-null; setSummaryText and setTitle both write to the same caption.
 */
package com.torbedor.iReader.setting.ui;

import resources.AppResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbedor.iReader.R;

public class PreferenceSwitch extends SwitchPreference {
    private String summary;
    private TextView textView;
    private SwitchCompat switchView;
    private View rowView;
    private View dividerView;
    Context context;
    private int index;
    /**
     * A single listener instance is reused across binds, so each newly bound SwitchCompat gets the
     * same handler.
     */
    private final CheckedChangeListener checkListener = new CheckedChangeListener();
    private boolean rowVisible;
    private boolean switchVisible = true;
    private String text;

    public PreferenceSwitch(Context context) {
        this(context, null);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getIndexCount covers only the attributes actually present, so the loop visits just
        // those. Index 3 feeds rowVisible, index 0 feeds text, and any other index is ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.preferenceSwitchAttrs, defStyle, 0);
        int count = a.getIndexCount();

        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);

            switch (attr) {
                case 3:
                    rowVisible = a.getBoolean(attr, false);
                    break;
                case 0:
                    text = a.getString(0);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once it has been read; it is not used after this point.
        a.recycle();
        initLayout(context);
    }

    private void initLayout(Context c) {
        context = c;
        setLayoutResource(R.layout.item_external_switch);
    }

    public SwitchCompat getSwitch() {
        return switchView;
    }

    /**
     * Null or empty text is ignored, so a blank title cannot clear an existing caption. Before the
     * first bind only the field changes, and onBindView applies it later.
     */
    public void setSummaryText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            if (this.textView != null) {
                this.textView.setText(this.text);
            }
        }
    }

    /**
     * The divider is shown with VISIBLE or removed from the layout with GONE; before a bind only
     * the flag is stored.
     */
    public void setRowVisible(boolean visible) {
        rowVisible = visible;
        if (dividerView != null) {
            if (rowVisible) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect only at the next onBindView, which maps false to INVISIBLE so the hidden switch
     * still keeps its space in the row.
     */
    public void setSwitchVisible(boolean visible) {
        this.switchVisible = visible;
    }

    @Override
    public CharSequence getSummary() {
        return this.summary;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        rowView = view.findViewById(R.id.setting_ex_row);
        textView = (TextView) view.findViewById(R.id.setting_ex_text);
        switchView = (SwitchCompat) view.findViewById(R.id.setting_ex_switch);
        switchView.setVisibility(switchVisible ? View.VISIBLE : View.INVISIBLE);
        dividerView = view.findViewById(R.id.setting_ex_bottom);
        setSummaryText(text);
        // The checked state is pushed into the switch before the listener is attached at the end,
        // so on a freshly inflated switch this sync does not reach callChangeListener.
        switchView.setChecked(isChecked());
        setRowVisible(rowVisible);
        switchView.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        boolean changed = isChecked() != checked;
        if (changed) {
            switchView.setChecked(checked);
        }
    }

    /**
     * Routes user toggles through the preference's change listener. If the listener vetoes, the
     * switch is flipped back to the opposite value; otherwise the preference's own checked state
     * is set to match.
     */
    private class CheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (!PreferenceSwitch.this.callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
            } else {
                PreferenceSwitch.this.setChecked(isChecked);
            }

        }
    }

    /**
     * The title is also shown as the caption through setSummaryText; title.toString() requires a
     * non-null title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setSummaryText(title.toString());
    }
}
