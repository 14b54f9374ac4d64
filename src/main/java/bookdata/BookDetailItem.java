package bookdata;

public class BookDetailItem {
    public String bookId;
}
