package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudAlbum;
import com.vellelor.iReaderFree.R;

/**
 * Adapter for the cloud tab of audio albums. Rows show the name; in edit mode a tap toggles the
 * selection, otherwise the action button acts on the item.
 */
public class CloudAlbumAdapter extends CloudListAdapter<CloudAlbum> {

    public CloudPresenter presenter;

    public CloudAlbumAdapter(Context context) {
        super(context);
    }

    public void setPresenter(CloudPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These items live only in the cloud; adding them to the shelf is done from their pages.
     */
    @Override
    public void addToBookshelf(CloudFragment.BatchResultListener listener) {
        APP.showToast(R.string.cloud_book_add_bookshelf);
    }

    /**
     * The selected items leave this list; the server keeps them.
     */
    @Override
    public void deleteSelected() {
        if (bookList == null) {
            return;
        }
        for (int i = bookList.size() - 1; i >= 0; i--) {
            if (bookList.get(i).mSelect) {
                bookList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateActionButton(TextView button, CloudAlbum item) {
        button.setText(item.mIsInBookShelf ? APP.getString(R.string.plugin_open) : APP.getString(R.string.add_to_bookshelf));
    }

    @Override
    public void bindView(final CloudListAdapter<CloudAlbum>.ViewHolder holder, final CloudAlbum item) {
        holder.setBookName(item.getBookName(), CloudPresenter.highlightKeyword);
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.mSelect);
            holder.actionButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(item);
                    holder.checkBox.setChecked(item.mSelect);
                }
            });
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
            holder.itemView.setOnClickListener(null);
            holder.actionButton.setVisibility(View.VISIBLE);
            updateActionButton(holder.actionButton, item);
            holder.actionButton.setTag(item);
            holder.actionButton.setOnClickListener(buttonClickListener);
        }
    }
}
