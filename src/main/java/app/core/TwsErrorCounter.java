package app.core;

/** Counts the failures of one request (chapter, data type, error code) to give up after a few. */
public class TwsErrorCounter {
    public final int chapterId;
    public final int dataType;
    public final int errorCode;
    private int mCount;

    public TwsErrorCounter(int chapterId, int dataType, int errorCode) {
        this.chapterId = chapterId;
        this.dataType = dataType;
        this.errorCode = errorCode;
    }

    public void increase() {
        mCount++;
    }

    public int getErrorCount() {
        return mCount;
    }

    public void reset() {
        mCount = 0;
    }
}
