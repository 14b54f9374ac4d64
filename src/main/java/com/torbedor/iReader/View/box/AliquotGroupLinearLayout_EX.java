/*
 * Shows a horizontal row of checkable buttons built from a list of AliquotItem. setAliquots wraps
 * each non-null item in a weighted LinearLayout holding one CompoundButton_EX, and tags both the
 * wrapper and the button with the item object. checkItem, hideItem, enableItem, disableItem,
 * updateItem and updateEnabledState find buttons by walking the children and comparing the tag's
 * id, so they rely on every child being such a wrapper with the button at index 0. Items are
 * shared by reference, so checkItem and updateItem write state back into the caller's objects.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.EnabledStateUpdater;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.AliquotSelectListener;

import java.util.List;

import aliquot.AliquotItem;
import com.vellelor.iReaderFree.R;

public class AliquotGroupLinearLayout_EX extends ThemeLinearLayout implements EnabledStateUpdater {

    /**
     * Stays null until setAliquots runs; getAliquotItem reads it.
     */
    private List<AliquotItem> aliquots = null;
    AliquotSelectListener listener;
    /**
     * A value of 0 means "use the aliquot_text_size dimension". It must be set before setAliquots
     * to affect the buttons built there.
     */
    private float textSize;
    private OnClickListener itemClickListener = new AliquotItemClickListener(this);
    public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliquotGroupLinearLayout_EX(Context context) {
        super(context);
    }

    /**
     * Linear search over the list given to setAliquots that returns the first item with a matching
     * id, or null when the list is null or has no match.
     */
    public AliquotItem getAliquotItem(int id) {
        int count = aliquots == null ? 0 : aliquots.size();
        for (int i = 0; i < count; i++) {
            AliquotItem item = aliquots.get(i);
            if (id == item.id) {
                return item;
            }
        }
        return null;
    }
    public void setTextSize(float textSize){
    	this.textSize = textSize;
    }
    /**
     * Copies the item's checked state, text and drawable onto the button, and tags the button with
     * the item so later lookups can read its id.
     */
    private void bindItemView(AliquotItem aliquotsItem,CompoundButton_EX button){
        button.setChecked(aliquotsItem.checked);
        button.setTag(aliquotsItem);
        // Null or empty text leaves the button's current text unchanged.
        if(aliquotsItem.text != null && !aliquotsItem.text.equals("")){
            button.setText(aliquotsItem.text);
        }
        // A drawable is applied only when both gravity and resource id are non-zero. CENTER makes
        // it the button background; any other gravity places it beside the text.
        if(aliquotsItem.drawableGravity != 0 && aliquotsItem.drawableId != 0){
            if(aliquotsItem.drawableGravity == Gravity.CENTER){
                // The themed drawable is preferred, and the raw resource is the fallback when the
                // theme returns null.
                Drawable drawable = APP.mITheme.theme(aliquotsItem.drawableId);
                if(drawable != null){
                    button.setBackgroundDrawable(drawable);
                }else{
                    button.setBackgroundResource(aliquotsItem.drawableId);
                }
            }else{
                button.setGravityDrawable(aliquotsItem.drawableGravity, aliquotsItem.drawableId);
            }
        }
    }
    public void setOnAliquotSelectListener(AliquotSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first button whose tagged id matches is updated. The tagged item receives the new
     * text and backgroundId and is then rebound.
     */
    public void updateItem(AliquotItem aliquotsItem) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItemTag = (AliquotItem) button.getTag();
            if (aliquotsItemTag.id == aliquotsItem.id) {
                aliquotsItemTag.id = aliquotsItem.id;
                aliquotsItemTag.text = aliquotsItem.text;
                aliquotsItemTag.backgroundId = aliquotsItem.backgroundId;
                bindItemView(aliquotsItemTag,button);
                break;
            }
        }

    }

    /**
     * obj must be an Integer, or the cast throws, and null is ignored. Buttons whose item has
     * followEnabledState become enabled when the value is greater than 0 and disabled otherwise.
     * For example, 2 gives enable=false, so setEnabled(true); 0 gives enable=true, so
     * setEnabled(false). Buttons without that flag are left alone.
     */
    @Override
    public synchronized void updateEnabledState(Object obj) {
        if(obj == null){
            return;
        }
        int minSelectedNum = (Integer) obj;
        int count = this.getChildCount();
        boolean enable = minSelectedNum <= 0;
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItem = (AliquotItem) button.getTag();
            if (aliquotsItem.followEnabledState) {
            	if(!enable){
            		button.setEnabled(true);
            	}else{
            		button.setEnabled(false);
            	}
            }
        }

    }

    /**
     * 在整个容器中，一般只有一个tab处于选中状态。 设置时候不要同时设置多个选中。
     * 
     * @param aliquots
     *            AliquotItem数组
     */
    public void setAliquots(List<AliquotItem> aliquots, int resId) {
        // A resId of 0 keeps the current background.
        if (resId != 0) {
            setBackgroundID(resId);
        }
        // The list is stored even when it is null or empty, and then the method returns before
        // adding any views. Existing children are not removed, so a second call appends another
        // set of buttons.
        this.aliquots = aliquots;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        if (aliquots == null || aliquots.size() <= 0) {
            return;
        }
        int count = aliquots.size();
        // Each wrapper gets weight 1, so the items share the row's width equally.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.CENTER;
        Context context = getContext();
        LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bl.gravity = Gravity.CENTER;
        // 按主题设置;
        for (int i = 0; i < count; i++) {
            AliquotItem aliquot = aliquots.get(i);
            // Null entries are skipped, so a child's index can differ from its item's list index.
            if (aliquot != null) {
                LinearLayout layout = new LinearLayout(getContext());
                CompoundButton_EX button = new CompoundButton_EX(context);
                button.setGravity(Gravity.CENTER);
                if (aliquot.text != null && !aliquot.text.equals("")) {
                	// The resolved dimension is cached in the field and reused for later items and
                	// later calls. getDimension returns pixels, which is why COMPLEX_UNIT_PX is
                	// used next.
                	if(textSize == 0){
                		textSize = getResources().getDimension(R.dimen.aliquot_text_size);
                	}
                	button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                	button.setTextColor(APP.mITheme.loadColor(R.color.item_line_right_text));
                    button.setSingleLine();
                }
                bindItemView(aliquot,button);

                // Clicks are taken by the wrapper rather than the button, and the wrapper carries
                // the same item as its tag.
                layout.setOnClickListener(itemClickListener);
                if(aliquot.backgroundId != 0){
                    layout.setBackgroundResource(aliquot.backgroundId);
                }
                layout.setTag(aliquot);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(bl);
                layout.addView(button);
                this.addView(layout, linearLayoutParams);
            }
        }

    }

    /**
     * 选中一个tab，其他没选中的会自动被刷新成没选中状态
     * 
     * @param aliquotId
     */
    public void checkItem(int aliquotId) {
        int count1 = this.getChildCount();
        for (int i = 0; i < count1; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItem = (AliquotItem) button
                    .getTag();
            aliquotsItem.checked = false;
            if (aliquotsItem.id == aliquotId) {
                aliquotsItem.checked = true;
            }
            button.setChecked(aliquotsItem.checked);
        }

    }

    /**
     * Hides only the button of the first match. Its wrapper stays in place and keeps its weighted
     * share of the width.
     */
    public void hideItem(int aliquotId) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItem = (AliquotItem) button
                    .getTag();
            if (aliquotsItem.id == aliquotId) {
                button.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Acts on the first match only and does nothing when no id matches; enableItem below works the
     * same way.
     */
    public void disableItem(int aliquotId) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItem = (AliquotItem) button
                    .getTag();
            if (aliquotsItem.id == aliquotId) {
            	if(button.isEnabled()){
            		button.setEnabled(false);
            	}
                break;
            }
        }
    }
    
    public void enableItem(int aliquotId) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = (CompoundButton_EX) ((LinearLayout)getChildAt(i)).getChildAt(0);
            AliquotItem aliquotsItem = (AliquotItem) button.getTag();
            if (aliquotsItem.id == aliquotId) {
            	if(!button.isEnabled()){
            		button.setEnabled(true);
            	}
                break;
            }
        }
    }

}
