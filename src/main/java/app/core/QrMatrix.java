package app.core;

/** A matrix of module values (0, 1, or -1 while unset), addressed [y][x]. */
public class QrMatrix {

    private final byte[][] array;
    private final int width;
    private final int height;

    public QrMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.array = new byte[height][width];
    }

    public byte get(int x, int y) {
        return array[y][x];
    }

    public void set(int x, int y, int value) {
        array[y][x] = (byte) value;
    }

    public byte[][] getArray() {
        return array;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
