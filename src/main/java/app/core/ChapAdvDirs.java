/*
 * Builds a per-book directory path under PATH.getChapAdvDir() and deletes that directory
 * recursively when it exists. Any exception during deletion is swallowed, so callers get no
 * failure signal.
 */
package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

public class ChapAdvDirs {


    public static final String SOURCE_KEY = "source";
    public static final String AUTHOR_PUSH_KEY = "author_push";


    public static String getChapAdvDir(String bookId) {
        // The book ID is concatenated as-is and no separator is added here.
        return PATH.getChapAdvDir() + bookId;
    }

    public static void deleteChapAdvDir(String bookId) {
        try {
            String path = getChapAdvDir(bookId);
            File dir = new File(path);
            if (dir.exists()) {
                FILE.deleteDirectory(dir);
            }
        } catch (Exception ex) {

        }
    }

    public static void delete(String bookId) {
        deleteChapAdvDir(bookId);
    }

}
