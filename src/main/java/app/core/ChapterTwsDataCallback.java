package app.core;

public class ChapterTwsDataCallback {
}
