/*
 * Holds one book together with its highlights loaded from the database, and lets callers take
 * individual highlights out of that in-memory list by id. The list is filled in the constructor
 * and can be reloaded with loadHighLights.
 */
package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

public class HighLightCache {
    public BookItem book;
    public ArrayList<BookHighLight> highLights;

    public HighLightCache(BookItem item) {
        this.book = item;
        loadHighLights();
    }

    public void loadHighLights() {
        // Replaces the whole list, so any earlier removals made through removeHighLight are
        // undone.
        highLights = DBAdapter.getInstance().queryOldHighLightList(book.mID);
    }

    /**
     * Linear scan that removes and returns only the first highlight with a matching id; returns
     * null when the list is null or no id matches. Only the in-memory list changes.
     */
    public BookHighLight removeHighLight(long id) {
        if (highLights == null) return null;
        for (int i = 0; i < highLights.size(); i++) {
            BookHighLight highLight = highLights.get(i);
            if (highLight.id == id) {
                highLights.remove(i);
                return highLight;
            }
        }
        return null;
    }
}
