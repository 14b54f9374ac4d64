package app.core;

public class EventReporter {

    public static void reportClick(String text, String text1, String text2, String text3, String text4, String text5) {
    }
}
