package com.torbedor.iReader.point;

/** A badge ("red point") shown on an entry: its type and, when it has one, a count. */
public class ItemClickListener {
    public int type;
    public int count = -1;

    public boolean hasCount() {
        return count >= 0;
    }
}
