package app.core;

public class ChapterHandleInfo {
}
