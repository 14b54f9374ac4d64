package app.core;

public class LogPrinter {

    public static void printOpenLog(String text, int value) {
    }
}
