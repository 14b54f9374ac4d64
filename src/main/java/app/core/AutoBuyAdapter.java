/*
 * Shows one switch row per element of a JSON array of books. Each row displays the element's
 * BookName, and its switch is set from FeeManager's auto-order state for the BookId. Toggling a
 * switch reads the book id from the switch's tag, pushes the new state to FeeManager, records it
 * in BooleanCache and clears FeeManager's cached auto-order ids. Rows are recycled through a
 * ViewHolder kept in the row view's tag.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoBuyAdapter extends BaseAdapter {

    public Context context;

    public JSONArray items;

    /**
     * One listener is shared by every row; it depends on getView having stored an Integer book id
     * in the switch tag, otherwise the cast throws.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int bookId = (Integer) buttonView.getTag();
            FeeManager.updateAutoOrder(bookId, isChecked);
            BooleanCache.getInstance().put(bookId, isChecked);
            FeeManager.getInstance().clearAutoOrderBookID();
        }
    };

    public AutoBuyAdapter(Context context, JSONArray autoBuyBooks) {
        super();
        this.context = context;
        this.items = autoBuyBooks;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    /**
     * Rows carry no item object; getView reads the JSON element for the position itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = convertView;
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = View.inflate(context, R.layout.auto_buy_item, null);
            holder.switchButton = (SwitchCompat) itemView.findViewById(R.id.switch_button);
            holder.textView = (TextView) itemView.findViewById(R.id.text_id);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing BookName gives empty text and a missing BookId gives 0 through the opt calls.
        // Only a non-object element at this index throws; it is logged, and the row keeps whatever
        // the recycled view last showed.
        try {
            JSONObject newItem = items.getJSONObject(position);
            holder.textView.setText(newItem.optString("BookName"));
            int bookId = newItem.optInt("BookId");
            holder.switchButton.setChecked(FeeManager.isAutoOrderBook(bookId));
            holder.switchButton.setTag(bookId);
            holder.switchButton.setOnCheckedChangeListener(checkedListener);
        } catch (JSONException e) {
            LOG.e(e);
        }
        return itemView;
    }

    /**
     * Caches the two child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public SwitchCompat switchButton;
        public TextView textView;
    }

}
