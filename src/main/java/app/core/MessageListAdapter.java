package app.core;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.DATE;

/**
 * Rows of a message list: title, text and time, bold while unread. A tap goes to the presenter,
 * a long press opens the row's menu where it was pressed.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;
        float touchX;
        float touchY;

        Holder(LinearLayout view) {
            super(view);
            title = (TextView) view.getChildAt(0);
            content = (TextView) view.getChildAt(1);
            time = (TextView) view.getChildAt(2);
        }
    }

    private final MessageBasePresenter mPresenter;

    public MessageListAdapter(MessageBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(title);
        TextView content = new TextView(parent.getContext());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.setMaxLines(2);
        row.addView(content);
        TextView time = new TextView(parent.getContext());
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setTextColor(0xFF999999);
        row.addView(time);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MsgItemData item = mPresenter.items.get(position);
        boolean divider = "division".equals(item.getStyle());
        holder.itemView.setVisibility(divider ? View.INVISIBLE : View.VISIBLE);
        holder.title.setText(item.getTitle());
        holder.title.getPaint().setFakeBoldText(item.getIsRead() == 0);
        holder.content.setText(item.getContent());
        // a group's time is its newest message's, in milliseconds, as the presenter reads it
        holder.time.setText("msg_group".equals(item.getStyle())
                ? DATE.getDateYMDHM(Long.parseLong(item.getPublishTime())) : item.getPublishTime());
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.touchX = event.getRawX();
                holder.touchY = event.getRawY();
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mPresenter.onItemClick(v, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mPresenter.showItemMenu(v, pos, (int) holder.touchX, (int) holder.touchY);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPresenter.items.size();
    }
}
