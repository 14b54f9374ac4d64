package app.core;

public class TreeChapterAdapter {
}
