package app.core;

public class ChapterFeeRequest {
}
