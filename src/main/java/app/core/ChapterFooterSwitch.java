package app.core;

public class ChapterFooterSwitch {
}
