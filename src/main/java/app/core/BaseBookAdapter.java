package app.core;

import android.widget.BaseAdapter;

/**
 * Adapter of a shelf grid: besides the views it says which items take part in editing and
 * which item is hidden while it is being dragged.
 */
public abstract class BaseBookAdapter extends BaseAdapter {
    public abstract boolean isItemEnabled(int position);

    public abstract boolean isItemRemovable(int position);

    public abstract void setItemState(int position, boolean state);

    public abstract int getItemCount();

    public abstract void setInVisible(int position);

    public abstract int getInVisible();

    /** Reloads the books of a folder's grid; the main shelf grid reloads with the shelf instead. */
    public void reloadFolder() {
    }
}
