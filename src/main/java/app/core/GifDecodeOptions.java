package app.core;

/** How a GIF is decoded: subsampled by sampleSize (1 = full size), and whether it is opaque. */
public class GifDecodeOptions {
    public int sampleSize = 1;
    public boolean opaque;
    public boolean isOpaque;

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
        this.isOpaque = opaque;
    }
}
