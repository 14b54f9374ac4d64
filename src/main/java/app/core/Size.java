/*
 * A width and height pair that rejects negative values and compares by value, with a matching hash
 * and a text form like "640x480".
 */
package app.core;

/**
 * An immutable (width, height) pair.
 */

public final class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        // Zero is allowed; only negative sizes throw.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Size) {
            Size size = (Size) o;
            return this.width == size.width && this.height == size.height;
        }
        return false;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Mixes width with a fixed multiplier so equal sizes hash equally; for example 2x3 gives 2
        // * 32713 + 3 = 65429.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
