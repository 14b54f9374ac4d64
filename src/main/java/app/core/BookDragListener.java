package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookDragView;

/**
 * 拖动书籍事件监听器
 */
public interface BookDragListener {
	/**
	 * @param holder 书籍信息
	 * @param view   拖动视图
	 */
	void onBookDrag(BookHolder holder, BookDragView view);
}
