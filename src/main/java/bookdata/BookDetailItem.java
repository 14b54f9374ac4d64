package bookdata;

public class BookDetailItem {
}
