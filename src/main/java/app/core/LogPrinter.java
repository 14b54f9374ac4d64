package app.core;

public class LogPrinter {

    public static void printOpenLog(String text, int value) {
    }

    public static void printFile(String text, int value) {
    }
}
