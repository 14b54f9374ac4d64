package app.core;

public class ShelfEventLogger {

    public static void log(String text, String text1, String text2, String text3, String text4, String text5) {
    }
}
