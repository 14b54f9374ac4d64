package app.core;

public class BookItemClickListener {
}
