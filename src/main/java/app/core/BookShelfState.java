package app.core;

public class BookShelfState {
}
