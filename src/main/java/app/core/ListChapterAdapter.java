package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.List;

/** The catalog as a plain list, one row per chapter. */
public class ListChapterAdapter extends BaseListAdapter {
    public ListChapterAdapter(List chapters, int theme) {
        super(chapters, theme);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Object item = getItem(position);
        row.setText(item instanceof ChapterItem ? ((ChapterItem) item).getName() : String.valueOf(item));
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        ThemeColors.setTextColor(row);
        return row;
    }
}
