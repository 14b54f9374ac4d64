package app.core;

public class ChapterVoteBean {
}
