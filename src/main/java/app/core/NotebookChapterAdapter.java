package app.core;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.handwrite.engine.NotePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a handwritten notebook, by name, with the selected page marked.
 */
public class NotebookChapterAdapter extends BaseAdapter {

    private final List<NotePage> mPages = new ArrayList<NotePage>();
    private NotePage mSelected;

    public void setData(List<NotePage> pages) {
        mPages.clear();
        if (pages != null) {
            mPages.addAll(pages);
        }
        notifyDataSetChanged();
    }

    public void setSelectedChapter(NotePage page) {
        mSelected = page;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public NotePage getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        NotePage page = getItem(position);
        view.setText(page.mPageName);
        boolean selected = mSelected != null && mSelected.mPageNum == page.mPageNum;
        view.setTextColor(selected ? 0xFFE8554D : 0xFF333333);
        return view;
    }
}
