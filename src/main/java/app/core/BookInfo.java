package app.core;

/** What the book's detail says for the reader: the membership offer shown on opening it. */
public class BookInfo {
    /** The offer of the membership that includes this book. */
    public static class VipInfo {
        public String title;
        public String desc;
    }

    public VipInfo vipInfo;
}
