package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

/** The catalog of a tree book (CHM), one row per entry, indented by its level. */
public class TreeChapterAdapter extends BaseListAdapter {
    private final ChapterItem mCurrent;

    public TreeChapterAdapter(ArrayList items, ChapterItem current) {
        super(items, 0);
        mCurrent = current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        ChapterItem item = (ChapterItem) getItem(position);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad * Math.max(1, item.mLevel), pad / 2, pad, pad / 2);
        row.setText(item.mName);
        ThemeColors.setTextColorWithAlpha(row, isCurrent(item) ? 1f : 0.65f);
        return row;
    }

    private boolean isCurrent(ChapterItem item) {
        if (mCurrent instanceof TreeChapterItem && item instanceof TreeChapterItem) {
            String path = ((TreeChapterItem) mCurrent).getPath();
            return path != null && path.equals(((TreeChapterItem) item).getPath());
        }
        return mCurrent != null && mCurrent.getId() == item.getId();
    }
}
