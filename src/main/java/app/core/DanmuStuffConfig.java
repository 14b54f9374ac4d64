package app.core;

/** Look of the danmu layer, in pixels: gap between two comments, text size and padding. */
public class DanmuStuffConfig {
    public static int spacing = 60;
    public static int textSize = 42;
    public static int padding = 18;
    public static int textColor = 0xFFFFFFFF;
    public static int backgroundColor = 0x66000000;
    public static int selfFrameColor = 0xFFFFC107;
}
