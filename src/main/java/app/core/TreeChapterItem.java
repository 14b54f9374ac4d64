package app.core;

public class TreeChapterItem {
}
