package app.core;

public interface ChapterBoundaryListener {
    void onLastChapter();

    void onFirstChapter();
}
