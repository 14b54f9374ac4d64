package app.core;

/**
 * A button of the main tab bar: it can be selected and can show a red point.
 */
public interface TabItem {

    void setSelected(boolean selected);

    void setRedPointShow(boolean show);

    void setRedPointType(int type);

    boolean hasRedPoint();

    boolean isRedPointAnimated();
}
