package app.core;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

public interface ShelfLongClickListener {
    void onLongClickInEditMode(BookImageView view, int type);

    void onLongClick(BookImageView view, int type);
}
