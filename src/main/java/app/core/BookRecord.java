package app.core;

public class BookRecord {
}
