package com.torbedor.iReader.read.statistic;

/** Reading time in seconds: today, in total, not yet saved and not yet reported. */
public class ReadTimeBean {
    public final int todayReadTime;
    public final int totalReadTime;
    public final int unsavedReadTime;
    public final int unreportedReadTime;

    public ReadTimeBean(int todayReadTime, int totalReadTime, int unsavedReadTime, int unreportedReadTime) {
        this.todayReadTime = todayReadTime;
        this.totalReadTime = totalReadTime;
        this.unsavedReadTime = unsavedReadTime;
        this.unreportedReadTime = unreportedReadTime;
    }
}
