package app.core;

/** A gallery item's drawable that changes its look when its item is selected. */
public interface CoverDrawable {
    void onSelected();

    void onDeselected();
}
