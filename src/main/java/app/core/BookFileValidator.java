package app.core;

/** The same check as ReportHelper.shouldReport. */
public class BookFileValidator {
    public static boolean shouldReport(String bookPath) {
        return ReportHelper.shouldReport(bookPath);
    }
}
