package app.core;

public class ListChapterAdapter {
}
