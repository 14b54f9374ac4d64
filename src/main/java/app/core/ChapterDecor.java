package app.core;

public class ChapterDecor {
}
