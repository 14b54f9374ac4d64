package app.core;

/**
 * A page of the server's answer: its data and how many items there are in all.
 */
public class BookListResponse<T> {
    public T data;
    public int totalCount;
}
