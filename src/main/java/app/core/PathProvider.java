package app.core;

import java.util.List;

/**
 * Where the files of one kind of audio book lie.
 */
public interface PathProvider {
    String getBasePath();

    String getFilesPath();

    String getBookInfoFilePath(String bookId);

    List<String> getBookInfoPathList();

    String getLegacyBookInfoPath(int bookId);

    List<String> getLegacyBookInfoPathList();

    String getLegacyChaptersInfoPath(int bookId);

    String getChapterPath(String bookId, int chapter);

    String getChapterTempPath(String bookId, int chapter);

    List<Integer> getChapterIndexes(String bookId);

    String getCheckpointPath(String bookId);

    String getCoverPath(int bookId);

    @Deprecated
    String getLegacyDownloadListPath();

    String getOnlinePath(String bookId, int chapter);

    String getPlayTaskerInfoPath(int bookId);

    String getPlayTaskerPath(String bookId);

    String getTokenPath(String bookId, int chapter);
}
