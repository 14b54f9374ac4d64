package app.core;

public class PaintListLoader {
    private ResultCallback mCaroontPaintListListener;

    public PaintListLoader(PaintListLoader.ChapterConfig arg0) {
    }

    public void setCaroontPaintListListener(ResultCallback resultCallback) {
        mCaroontPaintListListener = resultCallback;
    }

    public void start() {
    }

    public static class ChapterConfig {

        public ChapterConfig(boolean arg0, boolean arg1, boolean arg2, String arg3) {
        }
    }
}
