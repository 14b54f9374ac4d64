package app.core;

public class ReadPosition {
    public Object bookId;
    public Object rotation;
    public int chapterIndex;
    public int orientation;
    public Object screenType;
    public int pageIndex;
    public long updateTime;
    public String readPosition;
    public String deviceName;
}
