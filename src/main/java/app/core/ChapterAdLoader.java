package app.core;

public class ChapterAdLoader {
}
