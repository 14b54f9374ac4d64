package app.core;

/**
 * Holds a chapter's index, position and key, plus a mark where -1 means unmarked. resetPosition
 * clears only the mark, while resetAll also zeroes the position. equals compares the key alone.
 */
public class ChapterState {
    public static final String ZERO = "0";
    public static final String TWO = "2";
    public int mark = -1;
    public int index = 0;
    public int position = 0;
    public String key = "";

    public void resetPosition() {
        this.mark = -1;
    }

    public void markZero() {
        this.mark = 0;
    }

    public boolean isMarkedOne() {
        return this.mark == 1;
    }

    public boolean isMarked() {
        return this.mark != -1;
    }

    public void resetAll() {
        this.position = 0;
        this.mark = -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ChapterState chapterState = (ChapterState) obj;
        return this.key.equals(chapterState.key);
    }
}
