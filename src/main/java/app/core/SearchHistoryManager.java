package app.core;

public class SearchHistoryManager {
}
