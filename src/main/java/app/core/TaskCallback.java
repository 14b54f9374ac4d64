package app.core;

public interface TaskCallback {
    void setMode(int mode);

    void refresh();

    void release();

    boolean isActive();

    /**
     * All values are powers of two except FLAG_6, which equals FLAG_2 | FLAG_4.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_6 = 6;
}
