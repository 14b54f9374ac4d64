package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Row of the downloading list: the item's name and the listener that hears about taps on it.
 */
public class DownloadingHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public DownloadData data;
    private DownloadItemListener mListener;

    public DownloadingHolder(View itemView) {
        super(itemView);
        nameView = findText(itemView);
    }

    /** The row's first text view shows the item's name. */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    public <T extends DownloadData> void bind(final T item, DownloadingHolder holder) {
        data = item;
        if (nameView != null) {
            nameView.setText(item.toString());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
    }

    public void setListener(DownloadItemListener listener) {
        mListener = listener;
    }
}
