package app.core;

/**
 * An entry of the cloud shelf: a bought book, album, reserved book or notebook. mSelect is its
 * state in edit mode.
 */
public abstract class CloudItem {
    public boolean mSelect;
    public boolean mIsInBookShelf;

    public abstract String getBookId();

    public abstract String getBookName();

    /** Where the item is (or would be) stored on the device. */
    public abstract String getFilePath();
}
