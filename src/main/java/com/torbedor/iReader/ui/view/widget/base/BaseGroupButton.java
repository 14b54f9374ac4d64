/*
 * Base for a row of exclusive check buttons. Subclasses fill container with CompoundButton_EX
 * children, and the child at position i is paired with nameValues[i] for its label and
 * itemValues[i] for its value, so the arrays must follow the child order. The selection methods
 * walk the children by position, checking the chosen ones and unchecking the rest. getValue then
 * maps selectedIndex back to a value. container must be set before any method that walks the
 * children is called.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

import java.util.LinkedHashMap;

public abstract class BaseGroupButton extends ThemeRelativeLayout {
    protected static final int DEFAULT_INDEX = 1;
    public CharSequence[] nameValues;// 内容数据
    protected Object[] itemValues;// 数据
    public CompoundChangeListener compoundChangeListener;
    protected LinearLayout container;
    protected OnClickListener clickListener = new ButtonClickListener(this);
    /**
     * Set to -1 by setDefaultByValue or setDefaultByIndex when nothing matches.
     */
    public int selectedIndex;// 选中项
    protected LinkedHashMap<Integer, Integer> valueMap = new LinkedHashMap<Integer, Integer>();

    public BaseGroupButton(Context context) {
        super(context);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the position of view among container's children, or -1 when it is not one of them,
     * in which case every child ends unchecked; selectedIndex is left for the caller to update.
     */
    protected int selectView(View view) {
        int index = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (view == child) {
                child.setChecked(true);
                index = i;
            } else {
                child.setChecked(false);
            }
        }
        return index;
    }

    /**
     * itemValues takes precedence, then the index itself when there are no labels; e.g. itemValues
     * null, nameValues {"A","B"} and selectedIndex 1 gives "B".
     */
    public Object getValue() {
        if (itemValues != null)
        	return itemValues[selectedIndex];
        else if (nameValues == null)
        	return selectedIndex;
        else 
        	return nameValues[selectedIndex];
    }

    public Object getCurrValue() {
        return getValue();
    }

    public CharSequence getNameValue(int index) {
        if (nameValues != null && index >= 0 && index < nameValues.length)
            return nameValues[index];
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Relabels child i with nameValues[i]; if nameValues is null or shorter than the child count,
     * the exception is caught and logged, and the children after the failing one keep their old
     * text.
     */
    public void invalidateChild() {
        try {
            int n = container.getChildCount();
            for (int i = 0; i < n; i++) {
                CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
                child.setText(nameValues[i]);
                child.invalidate();
            }
        } catch (Exception e) {
            LOG.I("LOG", "GroupButtonBase invalidateChild error!!!");
        }

    }

    public void put(Integer key, int value) {
        valueMap.put(key, value);
    }

    public void setCompoundChangeListener(CompoundChangeListener listener) {
        this.compoundChangeListener = listener;
    }

    /**
     * 根据值 设置默认选中项
     */
    public void setDefaultByValue(Object value) {
        // When no child matches, every child ends unchecked and selectedIndex stays -1.
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            // Matching uses value.equals, so value must not be null and an Integer 1 does not
            // match a Long 1; if several entries are equal, all of them are checked and
            // selectedIndex ends on the last.
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                child.setChecked(true);
                selectedIndex = i;
            } else {
                child.setChecked(false);
            }
        }
    }

    /**
     * 根据位置选中项
     */
    public void setDefaultByIndex(int index) {
        // An index outside 0 to childCount-1 unchecks every child and leaves selectedIndex at -1.
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                child.setChecked(true);
                selectedIndex = i;
            } else {
                child.setChecked(false);
            }
        }
    }

    public void setItemValue(Object[] values) {
        this.itemValues = values;
    }

    public void show(int i) {

    }

    /**
     * Changes only the background of every child whose item value equals value; checked state and
     * selectedIndex are untouched.
     */
    public void updateBgByValue(Object value, int id) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                child.setBackgroundResourceId(id);
            }
        }
    }

    /**
     * 设置index 对应的背景
     */
    public void updateBgByIndex(int index, int id) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                child.setBackgroundResourceId(id);
            }
        }
    }

    @Override
    public void setTheme() {
        // nothing
    }
}
