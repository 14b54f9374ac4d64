package app.core;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

/**
 * Callbacks from an idea list; position is the item's index. In selection mode a row's check box
 * (item or group) is toggled on the bean first, then reported as checked or unchecked.
 */
public interface ItemClickListener {

    void onClick(int position);

    void onLongClick(int position);

    default void onItemEdit(LocalIdeaBean ideaBean) {
    }

    default void onItemDelete(LocalIdeaBean ideaBean) {
    }

    default void onNoteChecked(LocalIdeaBean ideaBean) {
    }

    default void onNoteUnchecked(LocalIdeaBean ideaBean) {
    }

    default void onItemCheckChanged(LocalIdeaBean ideaBean) {
        if (ideaBean.isItemChecked) {
            onNoteChecked(ideaBean);
        } else {
            onNoteUnchecked(ideaBean);
        }
    }

    default void onGroupCheckChanged(LocalIdeaBean ideaBean) {
        if (ideaBean.isGroupChecked) {
            onNoteChecked(ideaBean);
        } else {
            onNoteUnchecked(ideaBean);
        }
    }
}
