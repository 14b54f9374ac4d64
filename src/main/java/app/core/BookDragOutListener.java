package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookDragView;

public interface BookDragOutListener {
    void onDragOut(BookHolder holder, BookDragView view);
}
