package app.core;

/** Told when an item of the catalog or notes list is tapped or held: the item and its list. */
public interface NoteItemClickListener {
    void onItemClick(Object item, Object list, int position);

    default void onItemLongClick(Object item, Object list, int position) {
    }
}
