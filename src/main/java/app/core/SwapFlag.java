/*
 * When enabled, swaps the first and third points of an array with at least three entries, leaving
 * index 1 and any later points in place.
 */
package app.core;

public final class SwapFlag {
    public final boolean enabled;

    public SwapFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public void swapFirstAndThird(ImagePoint[] pointArr) {
        if (enabled && pointArr != null && pointArr.length >= 3) {
            ImagePoint point = pointArr[0];
            pointArr[0] = pointArr[2];
            pointArr[2] = point;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
