package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/**
 * A highlight the engine draws over the text: its colour, the group it was made in and where its
 * note belongs (mIdea; chapter 0 until a note is written on it).
 */
public class BookHighLight extends LocalIdeaBean {
    /** Type of a highlight without a note and of one with a note. */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_NOTE = 1;

    /** The note's place: its chapter, paragraph and whether it is kept to oneself (noteType). */
    public static class IdeaInfo {
        public int chapterId;
        public String chapterName;
        public int noteType;
        public long notesId;
        public int paragraphId;
        public int paragraphOffset;
    }

    public int color;
    public long groupId;
    public boolean hasRemark;
    public CharSequence remarkFormat;
    public IdeaInfo mIdea = new IdeaInfo();

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return remark == null || remark.length() == 0 ? TYPE_LINE : TYPE_NOTE;
    }
}
