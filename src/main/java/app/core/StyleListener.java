package app.core;

/**
 * Told when a theme, style or layout is picked in the reader menu. The menu reports it as
 * onStyleChange, which passes on to onStyleSelected.
 */
public interface StyleListener {
    void onStyleSelected(CustomSummary summary, int type);

    default void onStyleChange(CustomSummary summary, int type) {
        onStyleSelected(summary, type);
    }
}
