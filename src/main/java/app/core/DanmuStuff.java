package app.core;

import android.graphics.Canvas;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;

public class DanmuStuff {
    private long mDuration;
    private int mRight;
    private int mVisibility;
    private int mWidth;

    public DanmuStuff(Danmu arg0) {
    }

    public void draw(Canvas canvas) {
    }

    public void setVisibility(int value) {
        mVisibility = value;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setPosition(int value, int value1) {
    }

    public int getRight() {
        return mRight;
    }

    public void measure() {
    }

    public int getWidth() {
        return mWidth;
    }

    public void setDuration(long time) {
        mDuration = time;
    }
}
