package app.core;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.bookshelf.ui.BookImageFolderView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.vellelor.iReaderFree.R;

/**
 * Grid of the shelf's folders offered as targets when books are moved into a folder. The cursor
 * holds shelf item rows of type folder (its "shelfItemClass" column is the folder name); each
 * cell is a folder cover whose {@link BookImageView#getFolderName()} the click handler reads.
 */
public class FolderMoveAdapter extends BaseAdapter {
    private final Context mContext;
    private final ViewGridMoveToFolder mGrid;
    private final Cursor mCursor;
    /** False while the books come from a folder-type shelf (its built-in folders are hidden). */
    private final boolean mPlainShelf;

    public FolderMoveAdapter(Context context, ViewGridMoveToFolder grid, Cursor cursor, boolean plainShelf) {
        mContext = context;
        mGrid = grid;
        mCursor = cursor;
        mPlainShelf = plainShelf;
    }

    private boolean isValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public int getCount() {
        return isValid() ? mCursor.getCount() : 0;
    }

    /** The folder name at the position, or null. */
    @Override
    public Object getItem(int position) {
        if (!isValid() || !mCursor.moveToPosition(position)) {
            return null;
        }
        int column = mCursor.getColumnIndex("shelfItemClass");
        return column < 0 ? null : mCursor.getString(column);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView item;
        if (convertView instanceof BookImageView) {
            item = (BookImageView) convertView;
        } else {
            item = (BookImageFolderView) LayoutInflater.from(mContext).inflate(R.layout.bookshelf_grid_folder_item, parent, false);
        }
        Object name = getItem(position);
        String folderName = name == null ? "" : name.toString();
        item.setFolder(true);
        item.setFolderName(folderName);
        item.setName(folderName);
        item.setmImageStatus(BookImageView.ImageStatus.Normal);
        item.setVisibility(View.VISIBLE);
        item.invalidate();
        return item;
    }
}
