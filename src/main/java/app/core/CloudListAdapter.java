package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.ICloudBookStatus;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list of a tab of the cloud shelf: a row per item with its cover, name, author, date and an
 * action button; in edit mode a check box selects items instead.
 */
public abstract class CloudListAdapter<T extends CloudItem> extends BaseAdapter {

    /** Hears a tap on a row outside edit mode. */
    public interface ItemClickListener {
        void onItemClick(View v);
    }

    /** Hears the edit mode: the selection changed, a row was touched, editing ended. */
    public interface CheckListener {
        void onSelectChanged(int selectedCount, int inShelf);

        void onItemTouch(View v);

        void onEditFinish(boolean empty);
    }

    /**
     * The views of a row.
     */
    public class ViewHolder {
        public View itemView;
        public ImageView coverView;
        public TextView nameView;
        public TextView authorView;
        public TextView dateView;
        public TextView statusView;
        public TextView actionButton;
        public CheckBox checkBox;
        public View shelfTag;
        public String coverKey;

        public void setBookName(String name, String keyword) {
            nameView.setText(highlight(name, keyword));
        }

        public void setAuthor(String author, String keyword) {
            authorView.setText(highlight(author, keyword));
        }
    }

    protected final Context context;
    protected List<T> bookList = new ArrayList<T>();
    public boolean isEditMode;
    public int selectedCount;
    public int inShelfCount;
    protected final Date date = new Date();
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    protected final DisplayMetrics displayMetrics;
    protected ItemClickListener itemClickListener;
    protected CheckListener checkListener;
    protected View.OnLongClickListener longClickListener;
    protected ICloudBookStatus<View> cloudBookStatus;

    /** The action button of a row hands its item (the button's tag) to the status listener. */
    protected final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cloudBookStatus != null) {
                cloudBookStatus.onEventChangeStatus(v);
            }
        }
    };

    public CloudListAdapter(Context context) {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    private static CharSequence highlight(String text, String keyword) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(0xFFE8554D), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return span;
    }

    public void setData(List<T> data) {
        bookList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return bookList;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setICloudDownBook(ICloudBookStatus<View> listener) {
        cloudBookStatus = listener;
    }

    @Override
    public int getCount() {
        return bookList == null ? 0 : bookList.size();
    }

    @Override
    public T getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(CloudItem item) {
        if (bookList != null && bookList.remove(item)) {
            if (item.mSelect) {
                selectedCount--;
                inShelfCount -= item.mIsInBookShelf ? 1 : 0;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the items at the comma-separated positions, highest first so the lower ones stay put.
     */
    public void removeItems(String indexes) {
        if (TextUtils.isEmpty(indexes) || bookList == null) {
            return;
        }
        String[] parts = indexes.split(",");
        for (int i = parts.length - 1; i >= 0; i--) {
            int position = Integer.parseInt(parts[i].trim());
            if (position >= 0 && position < bookList.size()) {
                T item = bookList.remove(position);
                if (item.mSelect) {
                    selectedCount--;
                    inShelfCount -= item.mIsInBookShelf ? 1 : 0;
                }
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /** Selects the item or takes it out of the selection. */
    public void toggleSelect(T item) {
        item.mSelect = !item.mSelect;
        int step = item.mSelect ? 1 : -1;
        selectedCount += step;
        if (item.mIsInBookShelf) {
            inShelfCount += step;
        }
        notifySelectionChanged();
    }

    public void selectAll() {
        selectedCount = 0;
        inShelfCount = 0;
        for (T item : bookList) {
            item.mSelect = true;
            selectedCount++;
            inShelfCount += item.mIsInBookShelf ? 1 : 0;
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        for (T item : bookList) {
            item.mSelect = false;
        }
        selectedCount = 0;
        inShelfCount = 0;
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void notifySelectionChanged() {
        if (checkListener != null) {
            checkListener.onSelectChanged(selectedCount, inShelfCount);
        }
    }

    /** The status text of a row whose item changed (a download that began or ended). */
    public void refreshStatus(TextView statusView, T item) {
        notifyDataSetChanged();
    }

    public abstract void addToBookshelf(CloudFragment.BatchResultListener listener);

    public abstract void deleteSelected();

    public abstract void updateActionButton(TextView button, T item);

    public abstract void bindView(ViewHolder holder, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = createHolder(parent.getContext());
            convertView = holder.itemView;
            convertView.setTag(R.id.tag_key, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_key);
        }
        T item = getItem(position);
        convertView.setTag(item);
        holder.checkBox.setTag(item);
        convertView.setOnLongClickListener(longClickListener);
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && checkListener != null) {
                    checkListener.onItemTouch(v);
                }
                return false;
            }
        });
        bindView(holder, item);
        return convertView;
    }

    private ViewHolder createHolder(Context ctx) {
        ViewHolder holder = new ViewHolder();
        int padding = Util.dipToPixel2(12);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        holder.checkBox = new CheckBox(ctx);
        holder.checkBox.setFocusable(false);
        row.addView(holder.checkBox);
        holder.coverView = new ImageView(ctx);
        holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(holder.coverView, new LinearLayout.LayoutParams(Util.dipToPixel2(45), Util.dipToPixel2(60)));
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        holder.nameView = new TextView(ctx);
        holder.nameView.setTextColor(Color.BLACK);
        holder.authorView = new TextView(ctx);
        holder.dateView = new TextView(ctx);
        holder.statusView = new TextView(ctx);
        texts.addView(holder.nameView);
        texts.addView(holder.authorView);
        texts.addView(holder.dateView);
        texts.addView(holder.statusView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.shelfTag = new TextView(ctx);
        ((TextView) holder.shelfTag).setText("书架");
        holder.shelfTag.setVisibility(View.INVISIBLE);
        row.addView(holder.shelfTag);
        holder.actionButton = new TextView(ctx);
        holder.actionButton.setPadding(padding, padding / 2, padding, padding / 2);
        row.addView(holder.actionButton);
        holder.itemView = row;
        return holder;
    }
}
