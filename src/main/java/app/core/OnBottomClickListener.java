package app.core;

/** Told when a button of a window's bottom bar is tapped. */
public interface OnBottomClickListener {
    void onBottomClick(int index);
}
