package app.core;

public class BookStatsHelper {
}
