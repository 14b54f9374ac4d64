package app.core;

public class ChapterLoader2 {
}
