package com.torbedor.iReader.idea.bean;

/**
 * An idea tied to a place in a chapter by percent, for books whose positions are not stable.
 * noteType is 1 for the user's own note and 2 for an excerpt.
 */
public class PercentIdeaBean extends LocalIdeaBean {
    public int chapterId;
    public String chapterName;
    public double percent;
    public int noteType;
    public CharSequence remarkFormat;

    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public boolean isPercent() {
        return true;
    }

    @Override
    public int getUIType() {
        return 6;
    }
}
