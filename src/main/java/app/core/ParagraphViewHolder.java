package app.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.tools.Util;

/**
 * An online note of the chapter: its author and text.
 */
public class ParagraphViewHolder extends BaseViewHolder<IdeaListRow> implements View.OnClickListener, View.OnLongClickListener {
    public TextView userText;
    public TextView contentText;

    public ParagraphViewHolder(Context context, ChapNotesPopup host) {
        super(context, new LinearLayout(context));
    }

    @Override
    public void initView(View item) {
        LinearLayout layout = (LinearLayout) item;
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel2(16);
        layout.setPadding(pad, Util.dipToPixel2(10), pad, Util.dipToPixel2(10));
        userText = new TextView(item.getContext());
        userText.setTextSize(12);
        userText.setAlpha(0.5f);
        contentText = new TextView(item.getContext());
        contentText.setTextSize(15);
        layout.addView(userText);
        layout.addView(contentText);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public void bind(IdeaListRow item, int position) {
        super.bind(item, position);
        if (item instanceof Note) {
            Note note = (Note) item;
            userText.setText(note.getUser() == null ? "" : note.getUser().nick);
            contentText.setText(note.getContent());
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
