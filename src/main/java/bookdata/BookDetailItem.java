package bookdata;

public class BookDetailItem {
    public Object bookId;
}
