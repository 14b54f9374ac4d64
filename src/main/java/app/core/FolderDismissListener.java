package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookDragView;

/**
 * A book dragged out of an open folder: the folder closes and the book goes back to the shelf.
 */
public interface FolderDismissListener {
    void onDragOut(BookHolder holder, BookDragView view);
}
