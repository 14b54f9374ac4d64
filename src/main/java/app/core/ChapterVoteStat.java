package app.core;

public class ChapterVoteStat {
}
