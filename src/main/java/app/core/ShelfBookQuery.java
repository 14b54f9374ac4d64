package app.core;

import android.database.Cursor;

public class ShelfBookQuery {
    private Cursor mCursor;

    public Cursor getCursor() {
        return mCursor;
    }
}
