package app.core;

/**
 * The row above the online ("精彩") notes of a chapter; tapping it switches between local and
 * online notes (ChapNotesPopup, UI type 6).
 */
public class CircleHeaderItem implements IdeaListRow {
    public String circleId;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    @Override
    public int getUIType() {
        return IdeaAdapter.VIEW_TYPE_PERCENT;
    }
}
