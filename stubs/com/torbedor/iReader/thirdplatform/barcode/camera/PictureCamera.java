package com.torbedor.iReader.thirdplatform.barcode.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/*
 * Stand-in for the phone's camera (a device this machine does not have): its preview shows the
 * picture file named by the system property "camera.picture", as NV21 frames of the picture's
 * own size, so that the scanner decodes real pixels.
 */
public class PictureCamera {
    public static final String KEY_PICTURE = "camera.picture";

    private final int width;
    private final int height;
    private final byte[] frame;

    private PictureCamera(Bitmap picture) {
        // NV21 needs even sides.
        width = picture.getWidth() & ~1;
        height = picture.getHeight() & ~1;
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            frame[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
    }

    /** The camera, or null when no picture is set or it cannot be read. */
    public static PictureCamera open() {
        String path = System.getProperty(KEY_PICTURE);
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null || picture.getWidth() < 2 || picture.getHeight() < 2) {
            return null;
        }
        return new PictureCamera(picture);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The next preview frame, NV21. */
    public byte[] nextFrame() {
        return frame.clone();
    }

    public void release() {
    }
}
