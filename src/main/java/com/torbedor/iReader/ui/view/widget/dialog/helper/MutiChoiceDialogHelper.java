/*
 * Shows a multi-choice list of labels through the ActivityBase's AlertDialogController and reports
 * the chosen flags to a listener. The constructor copies the caller's flags into checkedItems,
 * which the row checkboxes edit, so the caller's array keeps its values. init builds the one
 * ListView that buildDialog hands to the controller. The adapter rebuilds each row's checkbox
 * state from checkedItems.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.vellelor.iReaderFree.R;

/**
 * 多选Dialog
 */
public class MutiChoiceDialogHelper {
    private String[] items;
    private ListView listView;
    boolean[] originalChecked;
    boolean[] checkedItems;

    /**
     * checkedItems must not be null and must have at least as many entries as _items, since each
     * row reads its flag by position.
     */
    public MutiChoiceDialogHelper(String[] _items, boolean[] checkedItems) {
        super();
        this.items = _items;
        originalChecked = checkedItems;
        this.checkedItems = new boolean[originalChecked.length];
        System.arraycopy(originalChecked, 0, this.checkedItems, 0, originalChecked.length);
        init();
    }

    /**
     * Nothing is shown unless the context is an ActivityBase. Of the controller's three callbacks,
     * only the multi-choice result reaches the listener.
     */
    public void buildDialog(final Context _context, String title, final IMutiChangeListener listener) {
        if (_context instanceof ActivityBase) {
            AlertDialogController dialog = ((ActivityBase) _context).getAlertDialogController();
            dialog.setListenerResult(new AlertDialogController.AlertDialogControllerListener() {
                @Override
                public void dialogListResult(int list_index) {
                }

                @Override
                public void dialogMutiChoiceListResult(boolean[] booleanArray) {
                    if (listener != null) {
                        listener.mutiChangeData(booleanArray);
                    }
                }

                @Override
                public void dialogListenerResult() {
                }
            });
            dialog.showDialog(_context, listView, title);
        }

    }

    public void init() {
        listView = new ListView(APP.getAppContext());
        listView.setAdapter(new MutiChoiceAdapter());
        listView.setDividerHeight(0);
        listView.setSelector(R.color.dialog_bg);
        listView.setBackgroundResource(R.color.dialog_bg);
        listView.setVerticalScrollBarEnabled(false);
    }

    public interface IMutiChangeListener {
        void mutiChangeData(boolean[] booleanArray);
    }

    class MutiChoiceAdapter extends BaseAdapter {

        private MutiChoiceAdapter() {
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
            View v = inflater.inflate(R.layout.dialog_multi_choice_item, parent, false);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.dialog_item_layout);
            TextView item_title = (TextView) v.findViewById(R.id.dialog_item_title);
            final CheckBox item_icon = (CheckBox) v.findViewById(R.id.dialog_item_icon);

            // Both views carry their position as a tag, so the listeners below find their flag
            // from the view they receive.
            rl.setTag(position);
            item_icon.setTag(position);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row flips the checkbox from the stored flag. That fires the
                    // checked-change listener, which writes the new flag back.
                    item_icon.setChecked(!checkedItems[(Integer) v.getTag()]);
                }
            });

            item_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItems[(Integer) buttonView.getTag()] = isChecked;
                }
            });

            // Row backgrounds follow the same single, first, last and inner rule as the
            // single-choice list.
            Drawable bg = null;

            if (getCount() == 1) {
                bg = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg_single);
            } else if (getCount() > 1) {
                if (position == 0) {
                    bg = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg_middle);
                } else if (position == getCount() - 1) {
                    bg = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg_top);
                } else {
                    bg = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg_bottom);
                }
            }

            rl.setBackgroundDrawable(bg);

            item_title.setText(items[position]);
            // Runs after the listener is attached; since it sets the stored value, any callback it
            // causes writes the same flag back. Rows inflated again after scrolling therefore show
            // the saved choices.
            item_icon.setChecked(checkedItems[position]);
            return v;
        }
    }
}
