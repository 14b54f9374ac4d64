package app.core;

public class PaintDownloader {

    public void download(String text, String text1, String text2, int value, int value4, int value5) {
    }

    public void release() {
    }

    public void start() {
    }
}
