package app.core;

import com.torbedor.iReader.app.PATH;

/**
 * Whether a failure of a book file is worth reporting: only books the app keeps in its own book
 * folder are, not files the user opened from elsewhere.
 */
public class ReportHelper {
    public static boolean shouldReport(String bookPath) {
        return bookPath != null && bookPath.startsWith(PATH.getBookDir());
    }
}
