package app.core;

/**
 * Actions of the chapter note list (ChapNotesPopup), carried out by ChapterNotePanel. The popup
 * speaks of its buttons (export here / to other apps, select all, sort); the panel of what they do.
 */
public interface ChapListListener {
    void onExportSelected();

    void onShareSelected();

    void onDeleteSelected();

    void onSortClick();

    void onMultiSelectChanged(boolean multiSelect);

    void onSelectAllChanged(boolean enable);

    default void onExportLocal() {
        onExportSelected();
    }

    default void onExportOther() {
        onShareSelected();
    }

    default void onSelectAll(boolean selected) {
        onSelectAllChanged(selected);
    }

    default void onSelectModeChanged(boolean selectMode) {
        onMultiSelectChanged(selectMode);
    }

    default void onSortToggle() {
        onSortClick();
    }
}
