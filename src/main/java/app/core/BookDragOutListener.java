package app.core;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

public interface BookDragOutListener extends FolderDismissListener {
    void onDragOut(BookListDataAdapter.BookHolder holder, BookDragView view);
}
