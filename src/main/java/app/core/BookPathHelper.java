package app.core;

public class BookPathHelper {

    public static String getBookDir(int value) {
        return null;
    }

    public static String getBookFilePath(int value) {
        return null;
    }

    public static String getBookTempFilePath(int value) {
        return null;
    }
}
