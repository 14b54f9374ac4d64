package app.core;

public class ChapterFeeHelper {
}
