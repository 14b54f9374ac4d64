package app.core;

public class BookCoverDrawable {
}
