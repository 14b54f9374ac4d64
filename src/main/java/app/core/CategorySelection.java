package app.core;

/**
 * The picked categories as a bit mask of their flags.
 */
public class CategorySelection {
    private int flags;

    public void clear() {
        flags = 0;
    }

    /** Only this category. */
    public void select(int flag) {
        flags = flag;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public int getSelectFlag() {
        return flags;
    }
}
