package app.core;

/**
 * A bookmark of a local file: the file's identity, the page and when it was added.
 */
public class BookmarkRecord {
    private String bookidentity;
    private int pageIndex;
    private long addedTime;

    public String getBookidentity() {
        return bookidentity;
    }

    public void setBookidentity(String bookidentity) {
        this.bookidentity = bookidentity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }
}
