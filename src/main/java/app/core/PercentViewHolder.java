package app.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.tools.Util;

/**
 * An idea placed by percent in a chapter (chapter name and note), or the header above the online
 * notes, which shares its UI type.
 */
public class PercentViewHolder extends BaseViewHolder<IdeaListRow> implements View.OnClickListener, View.OnLongClickListener {
    public TextView chapterText;
    public TextView noteText;

    public PercentViewHolder(Context context, ChapNotesPopup host) {
        super(context, new LinearLayout(context));
    }

    @Override
    public void initView(View item) {
        LinearLayout layout = (LinearLayout) item;
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel2(16);
        layout.setPadding(pad, Util.dipToPixel2(10), pad, Util.dipToPixel2(10));
        chapterText = new TextView(item.getContext());
        chapterText.setTextSize(12);
        chapterText.setAlpha(0.5f);
        noteText = new TextView(item.getContext());
        noteText.setTextSize(15);
        layout.addView(chapterText);
        layout.addView(noteText);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public void bind(IdeaListRow item, int position) {
        super.bind(item, position);
        if (item instanceof PercentIdeaBean) {
            PercentIdeaBean bean = (PercentIdeaBean) item;
            chapterText.setText(bean.chapterName);
            noteText.setText(bean.remarkFormat != null ? bean.remarkFormat : bean.remark);
            chapterText.setVisibility(View.VISIBLE);
        } else if (item instanceof CircleHeaderItem) {
            chapterText.setVisibility(View.GONE);
            noteText.setText("精彩笔记");
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) itemClickListener.onClick(position);
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) itemClickListener.onLongClick(position);
        return true;
    }
}
