package app.core;

public class BookChapterDao {
}
