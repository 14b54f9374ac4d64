/*
 * Builds a single-choice list from a map of integer keys to labels, shown either as the content of
 * a ZYDialog or as the adapter of a support AlertDialog. The constructors turn the map into rows
 * in its key-set order, then init creates the one ListView and adapter that every later call
 * shares. The shared selectPosition, one disabled position and the style decide how each row is
 * drawn, and every setter redraws through notifyDataSetChanged. Item ids handed to click listeners
 * are the map keys, not the row positions.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.SmoothCheckBox;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Map;

public class ListDialogHelper {
    public static final int STYLE_TEXT_CHECK_VIEW = 1;
    public static final int STYLE_TEXT_ONLY = 0;
    RelativeLayout itemLayout;
    private Context context;
    private ArrayList<ItemView> items;
    private ListView listView;
    /**
     * Row drawn as chosen; -1 marks none, since no row has that position.
     */
    private int selectPosition = -1;
    private int style;
    /**
     * The single row drawn as disabled; -1 leaves every row enabled.
     */
    private int unEnablePosition = -1;
    ListAdapter adapter;
    AlertDialog alertDialog = null;

    public ListDialogHelper(Context _context, Map<Integer, String> map) {
        this(_context, map, -1);
    }

    public ListDialogHelper(Context _context, Map<Integer, String> map, int selectPos) {
        // With a null map, items stays null and the adapter reports zero rows.
        if (null != map)
            items = buildItems(map, selectPos);
        style = STYLE_TEXT_ONLY;
        init();
    }

    public ListDialogHelper(Map<Integer, String> map) {
        this(map, -1);
    }

    public ListDialogHelper(Map<Integer, String> map, int selectPos) {
        if (null != map)
            items = buildItems(map, selectPos);
        style = STYLE_TEXT_ONLY;
        init();
    }

    /**
     * Builds the rows in the map's key-set iteration order and also sets the initial selection.
     * For example, a map iterating as 3 to "Font" then 7 to "Size" gives row 0 with key 3 and row
     * 1 with key 7, so selectPos names a row position, not a key.
     */
    private ArrayList<ItemView> buildItems(Map<Integer, String> map, int selectPos) {
        selectPosition = selectPos;
        int length = map.size();
        ArrayList<ItemView> result_items = new ArrayList<ItemView>();
        Object[] keys = map.keySet().toArray();
        for (int i = 0; i < length; i++) {
            int key = (Integer) keys[i];
            result_items.add(new ItemView((Integer) keys[i], map.get(key)));
        }
        return result_items;
    }

    /**
     * Wraps the shared ListView, with the list background and the dialog corner radius, in a
     * centered ZYDialog that is given the listener.
     */
    public ZYDialog buildDialog(final Context _context, OnZYItemClickListener listener) {
        ZYDialog dialog = ZYDialog.newDialog(_context).setBackgroundResource(R.drawable.dialog_list_bg)
                .setGravity(Gravity.CENTER)
                .setRadius(_context.getResources().getDimension(R.dimen.dialog_radius))
                .setContent(getView()).setOnZYItemClickListener(listener).create();
        return dialog;
    }

    public AlertDialog buildDialogSys(final Context _context, OnZYItemClickListener listener) {
        return buildDialogSys(_context, listener, null);
    }

    public AlertDialog buildDialogSys(final Context _context, OnZYItemClickListener listener, final DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // Tapping a row records its position and redraws the list, so the check mark and the
        // highlight follow the tap; the listener gets the row and its map key.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectPosition = which;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // The first and third arguments are null, so a listener used here can rely
                    // only on the list view, the position and the id, which is the row's map key.
                    listener.onItemClick(null, ((AlertDialog) dialog).getListView(), null, which, adapter.getItemId(which));
                }
            }
        });

        // Kept in a field so tryDimissAlertDialog can close it later.
        alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Every show clears the selection, so a position set before showing is not drawn
                // as chosen.
                selectPosition = -1;
                adapter.notifyDataSetChanged();

            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
            }
        });
        return alertDialog;
    }

    public int getSelectedPosition() {
        return selectPosition;
    }

    public ListView getView() {
        return listView;
    }

    /**
     * The list is created on the application context, not on any context passed in. A divider
     * height of 0 hides the divider drawable; each row draws its own separator line instead.
     */
    public void init() {
        listView = new ListView(APP.getAppContext());
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_divider));
        listView.setDividerHeight(0);
        listView.setSelector(R.color.dialog_bg);
        listView.setBackgroundResource(R.color.dialog_bg);
        listView.setVerticalScrollBarEnabled(false);
        ZYDialog.setTagOnZYItemClick(listView);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        adapter.notifyDataSetChanged();
    }

    public void setStyle(int style) {
        // Only the two style constants, 0 and 1, are accepted; any other value throws before the
        // style changes.
        if (style < 0 || style > 1)
            throw new RuntimeException("style must be " + STYLE_TEXT_ONLY + ", "
                    + STYLE_TEXT_CHECK_VIEW);
        this.style = style;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only one row can be disabled at a time; passing -1 enables all rows.
     */
    public void setUnEnbalePosition(int enablePos) {
        unEnablePosition = enablePos;
        adapter.notifyDataSetChanged();
    }

    public void tryDimissAlertDialog() {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Redraws only when the position actually changes, unlike setSelectPosition, which always
     * redraws.
     */
    public void updateView(int position) {
        if (selectPosition != position) {
            selectPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs a label with its map key; the one-argument form uses key 0.
     */
    private class ItemView {
        private Integer key;
        private String text;

        ItemView(Integer value, String text) {
            this.key = value;
            this.text = text;
        }

        ItemView(String text) {
            this(0, text);
        }
    }

    class ListAdapter extends BaseAdapter {

        private ListAdapter() {
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the map key, so click listeners receive the key; the position is used only
            // when there are no items.
            return items != null && items.get(position) != null ? items.get(position).key.intValue()
                    : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each redraw
            // rebuilds every visible row. itemLayout ends up holding the layout of the last row
            // drawn.
            LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
            View v = inflater.inflate(R.layout.dialog_list_item, parent, false);
            itemLayout = (RelativeLayout) v.findViewById(R.id.dialog_item_layout);
            TextView item_title = (TextView) v.findViewById(R.id.dialog_item_title);
            SmoothCheckBox item_icon = (SmoothCheckBox) v.findViewById(R.id.dialog_item_icon);
            View line = v.findViewById(R.id.dialog_item_line);
            boolean isEnable = true;
            Drawable bg = null;
            if (position != unEnablePosition) {
                isEnable = true;
            } else {
                isEnable = false;
            }

            // A lone row takes the single background. Otherwise the first row, the last row and
            // the inner rows each take their own drawable; with three rows, positions 0, 2 and 1
            // get the middle, top and bottom drawables.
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

            // A disabled row's background replaces the positional one, wherever the row sits.
            if (!isEnable) {
                bg = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg_middle_night);
            }
            itemLayout.setBackgroundDrawable(bg);

            item_title.setText(items.get(position).text);
            switch (style) {
                case STYLE_TEXT_ONLY:
                    item_icon.setVisibility(View.GONE);
                    break;
                case STYLE_TEXT_CHECK_VIEW:
                    // Only the chosen row is made visible and checked. Other rows are unchecked,
                    // and their visibility is left as the layout inflates it.
                    if (selectPosition == position) {
                        item_icon.setVisibility(View.VISIBLE);
                        item_icon.setChecked(true, true);
                    } else {
                        item_icon.setChecked(false, true);
                    }
                    break;
            }
            // INVISIBLE hides the last row's separator but keeps its space.
            if (position == getCount() - 1) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Enabled rows show the chosen one in the theme color and the rest in the normal text
            // color. A disabled row always uses the dialog item color, even when it is the chosen
            // one.
            if (isEnable) {
                if (selectPosition == position) {
                    item_title.setTextColor(APP.getResources().getColor(
                            R.color.theme_color));
                } else {
                    item_title.setTextColor(APP.getResources()
                            .getColor(R.color.item_line_right_text));
                }
            } else {
                item_title.setTextColor(APP.getResources().getColor(R.color.dialog_list_item_text));
            }

            // Only the disabled row is made clickable, so its own view takes the tap and the
            // ListView reports no item click for it.
            v.setClickable(isEnable ? false : true);
            return v;
        }
    }
}
