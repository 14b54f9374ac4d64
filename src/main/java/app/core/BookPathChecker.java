package app.core;

/** The same check as ReportHelper.shouldReport. */
public class BookPathChecker {
    public static boolean isReportable(String bookPath) {
        return ReportHelper.shouldReport(bookPath);
    }
}
