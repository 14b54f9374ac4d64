package app.core;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

/**
 * The bookshelf's current mode (normal, editing, dragging), for code outside the shelf screen.
 * Normal until the shelf reports another mode.
 */
public class ShelfModeManager {
    private static final ShelfModeManager INSTANCE = new ShelfModeManager();

    private volatile BookShelfFragment.ShelfMode shelfMode = BookShelfFragment.ShelfMode.Normal;

    public static ShelfModeManager getInstance() {
        return INSTANCE;
    }

    public BookShelfFragment.ShelfMode getShelfMode() {
        return shelfMode;
    }

    public void setShelfMode(BookShelfFragment.ShelfMode shelfMode) {
        this.shelfMode = shelfMode == null ? BookShelfFragment.ShelfMode.Normal : shelfMode;
    }
}
