/*
 * Adapter base that keeps one covered, selected item among its GalleryDrawableItem entries and
 * notifies each entry's CoverDrawable when it is selected or deselected.
 */
package app.core;

import android.widget.BaseAdapter;

import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;

public abstract class GalleryAdapter extends BaseAdapter {

    public GalleryDrawableItem[] items;
    public int firstVisibleIndex = 0;
    public int lastVisibleIndex = 0;
    public int previousIndex = -1;
    public int selectedIndex = -1;

    /**
     * Uncovers the old selection first, then covers the new one. Example: i=7 with 5 items selects
     * index 2. items must be non-empty, and each item's drawable must be a CoverDrawable or null.
     */
    public void setSelect(int i) {
        if (selectedIndex != -1) {
            items[selectedIndex].setCover(false);

            CoverDrawable currentDrawable = (CoverDrawable) items[selectedIndex].getDrawable();
            if (currentDrawable != null) {
                currentDrawable.onDeselected();
            }
        }

        selectedIndex = i % items.length;
        items[selectedIndex].setCover(true);

        CoverDrawable selectedDrawable = (CoverDrawable) items[selectedIndex].getDrawable();
        if (selectedDrawable != null) {
            selectedDrawable.onSelected();
        }
    }
}
