package app.core;

public class CartoonRotateReporter {

    private static CartoonRotateReporter sInstance;

    public static synchronized CartoonRotateReporter getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonRotateReporter();
        }
        return sInstance;
    }

    public void remove(String text) {
    }

    public void removeRecord(String text) {
    }

    public void report(ReadPosition readPosition) {
    }

    public ReadPosition getReadPosition(String text, boolean enable) {
        return null;
    }
}
