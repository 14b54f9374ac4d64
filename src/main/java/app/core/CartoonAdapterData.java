package app.core;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import java.util.List;

public class CartoonAdapterData {
    private Object mData;
    private int mFirstChapterId;
    private int mLastChapterId;
    private int mSize;

    public int getPosition(int value, int value1) {
        return 0;
    }

    public Object getData() {
        return mData;
    }

    public int getSize() {
        return mSize;
    }

    public int getFirstChapterId() {
        return mFirstChapterId;
    }

    public void addPagesBefore(List<CartoonPaintHead.CartoonPage> list) {
    }

    public int getLastChapterId() {
        return mLastChapterId;
    }

    public void addPagesAfter(List<CartoonPaintHead.CartoonPage> list) {
    }

    public void clear() {
    }

    public void addBookHead() {
    }

    public int findPageIndex(int value, int value1) {
        return 0;
    }

    public void addBookEnd() {
    }

    public int get(Object obj) {
        return 0;
    }
}
