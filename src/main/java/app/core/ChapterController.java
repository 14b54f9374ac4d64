package app.core;

public class ChapterController {
}
