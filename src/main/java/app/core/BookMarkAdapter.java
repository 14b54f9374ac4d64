/*
 * Supplies bookmarks to a list through BaseListAdapter. Each row shows the mark's summary and
 * timestamp, and the first mark of each catalog group also shows a chapter name. setMarks sorts
 * the list in place when a reader is present, then stores it. sortMarks sets each mark's
 * mShowHeader flag, and bindViewHolder reads it later, so sorting must come before binding.
 * getView inflates a row or reuses one, keeping its BookMarkViewHolder in the view tag. The core
 * reader maps a mark's position to catalog indices and chapter names, and may be null.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookMarkAdapter extends BaseListAdapter {
    public BookContext listener;
    public LayoutInflater inflater;
    /**
     * Maps positions to catalog indices and chapter names. When null, setMarks skips sorting and
     * every chapter header stays hidden.
     */
    public core reader;
    /**
     * Holds the same defaultTheme value that is also handed to the superclass constructor.
     */
    public int mode;

    public BookMarkAdapter(List list, BookContext bookContext, int defaultTheme, core reader) {
        super(list, defaultTheme);
        this.reader = reader;
        this.mode = defaultTheme;
        this.listener = bookContext;
        // Obtained from the application context returned by APP, not from any Activity.
        inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must follow the reader assignment, because setMarks only sorts when reader is non-null.
        setMarks(list);
    }

    /**
     * Re-sorts the current data in place and recomputes the header flags even without a reader. In
     * that case every catalog index is 0, so the order falls back to date and then chapter index.
     */
    public void refresh() {
        sortMarks(getDatas());
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookMarkViewHolder mexHolder = (BookMarkViewHolder) holder;
        BookMark bookmark = (BookMark) getItem(position);
        if (bookmark != null) {
            // Util.mDate is a shared Date object, overwritten on every bind before it is
            // formatted.
            Util.mDate.setTime(bookmark.mDate);
            String dateString = DATE.getDateYMDHMS(Util.mDate);
            String summary = bookmark.mSummary;
            // When the read config's mLanguage flag is set, the summary goes through
            // core.convertStrFanJian with mode 1 before display.
            boolean isTraditional = ConfigMgr.getInstance().getReadConfig().mLanguage;
            if (isTraditional) {
                summary = core.convertStrFanJian(summary, 1);
            }
            // A header needs two things: sortMarks must have flagged this mark as first in its
            // catalog group, and the reader must return a non-empty name. Otherwise the row is
            // hidden, which also clears recycled rows.
            if (bookmark.mShowHeader){
                String chapName = reader!=null ? reader.getChapterNameByPosition(bookmark.mPositon) : null;
                if (!TextUtils.isEmpty(chapName)) {
                    mexHolder.chapterName.setText(chapName);
                    mexHolder.chapterName.setVisibility(View.VISIBLE);
                } else {
                    mexHolder.chapterName.setVisibility(View.GONE);
                }
            } else {
                mexHolder.chapterName.setVisibility(View.GONE);
            }
            mexHolder.summary.setText(summary);
            mexHolder.date.setText(dateString);
            // The paragraph line is always hidden in this list.
            mexHolder.paragraph.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RecyclerView.ViewHolder viewHolder;
        // A null view means there is no recycled row, so a new row is inflated and its holder
        // built. Otherwise the holder cached in the tag is reused.
        if (view == null) {

            view = inflater.inflate(R.layout.pop_read_mark_item, null);
            viewHolder = createViewHolder((ViewGroup) view);
        } else {
            viewHolder = (BookMarkAdapter.BookMarkViewHolder) view.getTag();
        }
        bindViewHolder(viewHolder, position);
        // The tag is set on every call so that freshly inflated rows carry their holder when they
        // are reused.
        view.setTag(viewHolder);
        return view;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        // The row fills the parent's width and wraps its content height.
        viewGroup.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView chapTv = (TextView) viewGroup.findViewById(R.id.chap_name);
        TextView pv = (TextView) viewGroup.findViewById(R.id.item_content_id);
        TextView dater = (TextView) viewGroup.findViewById(R.id.item_content_date_id);
        TextView line = (TextView) viewGroup.findViewById(R.id.item_content_p_id);
        ImageView img = (ImageView) viewGroup.findViewById(R.id.item_div);
        ImageView icon =  (ImageView) viewGroup.findViewById(R.id.icon_mark);
        BookMarkViewHolder holder = new BookMarkViewHolder(viewGroup);
        holder.chapterName = chapTv;
        holder.summary = pv;
        holder.date = dater;
        holder.paragraph = line;
        holder.divider = img;
        holder.icon = icon;

        // The chapter name and summary get the full theme text color. The date is drawn at 35%
        // alpha, and the paragraph line, mark icon and divider at 25%.
        ThemeColors.setTextColor(chapTv);
        ThemeColors.setTextColor(holder.summary);
        ThemeColors.setTextColorWithAlpha(holder.date, 0.35f);
        ThemeColors.setTextColorWithAlpha(holder.paragraph, 0.25f);
        ThemeColors.tintImageWithAlpha(holder.icon, 0.25f);
        ThemeColors.tintImageWithAlpha(holder.divider, 0.25f);

        return holder;
    }

    /**
     * The fields are filled in by createViewHolder, not by the constructor.
     */
    public static class BookMarkViewHolder extends RecyclerView.ViewHolder {
        public TextView summary;
        public TextView date;
        public TextView paragraph;
        public ImageView divider;
        public ImageView icon;
        public TextView chapterName;
        public BookMarkViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMarks(List marks) {
        if (reader != null) {
            sortMarks(marks);
        }
        setDatas(marks);
    }

    /**
     * Sort order is catalog index ascending, then date ascending, then chapter index. Example:
     * B(catalog 1, date 300), C(catalog 2, date 50) and A(catalog 2, date 100) sort as B, C, A.
     * The headers then go to B and C, but not to A.
     */
    private void sortMarks(List marks) {
        Collections.sort(marks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs instanceof BookMark && rhs instanceof BookMark) {
                    if (getCatalogIndex(BookMarkAdapter.this, (BookMark)lhs) == getCatalogIndex(BookMarkAdapter.this, (BookMark)rhs)) {
                        if (((BookMark)lhs).mDate == ((BookMark)rhs).mDate) {
                            // Ties on both catalog and date are broken by chapter index.
                            // Float.compare here just orders the two ints numerically.
                            return Float.compare(getChapIndex(BookMarkAdapter.this, (BookMark)lhs), getChapIndex(BookMarkAdapter.this, (BookMark)rhs));
                        }
                        return ((BookMark)lhs).mDate - ((BookMark)rhs).mDate > 0 ? 1 : -1;
                    }
                    return Integer.compare(getCatalogIndex(BookMarkAdapter.this, (BookMark)lhs), getCatalogIndex(BookMarkAdapter.this, (BookMark)rhs));
                }
                // Non-BookMark items compare as equal. Collections.sort is stable, so they keep
                // their relative order.
                return 0;
            }
        });
        // Only the first bookmark of each catalog entry shows the chapter header.
        int catalogIndex = -2;
        for (Object item: marks) {
            if (item instanceof BookMark) {
                // The -2 start value forces a header on the first BookMark found. After that, a
                // header appears only where the catalog index differs from the previous
                // BookMark's. This relies on the sort placing equal indices next to each other.
                if (catalogIndex == -2 || catalogIndex != catalogIndexOf((BookMark) item)) {
                    catalogIndex = catalogIndexOf((BookMark) item);
                    ((BookMark) item).mShowHeader = true;
                } else {
                    ((BookMark) item).mShowHeader = false;
                }
            }
        }
    }

    private int catalogIndexOf(BookMark mark) {
        if (reader!=null && mark!=null){
            return reader.getPositionCatalogIndex(mark.mPositon);
        }
        // Without a reader, or for a null mark, every mark falls into group 0.
        return 0;
    }

    /**
     * Calls core statically, so it works whether or not reader is set.
     */
    private int chapIndexOf(BookMark mark) {
        return core.getPositionChapIndexContainNegative(mark.mPositon);
    }

    /**
     * Static accessors that the comparator in sortMarks calls, passing the adapter explicitly.
     */
    public static int getChapIndex(BookMarkAdapter adapter, BookMark it) {
        return adapter.chapIndexOf(it);
    }

    public static int getCatalogIndex(BookMarkAdapter adapter, BookMark it) {
        return adapter.catalogIndexOf(it);
    }

}
