package app.core;

import android.util.SparseArray;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the downloadable book formats (audio books, albums, comics), one directory per
 * format type under the work directory: chapters, their caches, play records and book info.
 */
public class BookFormatManager {
    private static final BookFormatManager sInstance = new BookFormatManager();

    private final SparseArray<Format> mFormats = new SparseArray<Format>();
    private final SparseArray<AlbumAssetDao> mAssetDaos = new SparseArray<AlbumAssetDao>();

    public static BookFormatManager getInstance() {
        return sInstance;
    }

    public static BookFormatManager getManager() {
        return sInstance;
    }

    public synchronized Format getFormat(int type) {
        Format format = mFormats.get(type);
        if (format == null) {
            format = new Format(type);
            mFormats.put(type, format);
        }
        return format;
    }

    public Format getPathResolver(int type) {
        return getFormat(type);
    }

    public Format getFormatHandler(int type) {
        return getFormat(type);
    }

    public synchronized AlbumAssetDao getAlbumAssetDao(int type) {
        AlbumAssetDao dao = mAssetDaos.get(type);
        if (dao == null) {
            dao = new AlbumAssetDao(type);
            mAssetDaos.put(type, dao);
        }
        return dao;
    }

    public AlbumAssetDao getAssetStore(int type) {
        return getAlbumAssetDao(type);
    }

    /**
     * The directory of one format: <work>/format/<type>/<bookId>/<chapterId>.
     */
    public static class Format {
        private final int mType;

        Format(int type) {
            mType = type;
        }

        public String getBaseDir() {
            return PATH.getWorkDir() + "format" + File.separator + mType + File.separator;
        }

        public String getBookDir(String bookId) {
            return getBaseDir() + bookId + File.separator;
        }

        public String getChapterPath(String bookId, int chapterId) {
            return getBookDir(bookId) + chapterId;
        }

        public String getChapterPath(int bookId, int chapterId) {
            return getChapterPath(String.valueOf(bookId), chapterId);
        }

        /** Where a chapter is kept while it is downloaded or played before it is complete. */
        public String getChapterCachePath(String bookId, int chapterId) {
            return getBookDir(bookId) + chapterId + ".tmp";
        }

        public String getPlayTaskPath(int bookId) {
            return getBookDir(String.valueOf(bookId)) + "playtask";
        }

        public String getLastChapterPath(String bookId) {
            return getBookDir(bookId) + "lastchapter";
        }

        public String getBookInfoPath(String bookId) {
            return getBookDir(bookId) + "bookinfo";
        }

        public String getBookInfoPath(int bookId) {
            return getBookInfoPath(String.valueOf(bookId));
        }

        public boolean isDownloaded(int bookId, int chapterId) {
            return FILE.isExist(getChapterPath(String.valueOf(bookId), chapterId));
        }

        /**
         * The chapters of bookId among chapterIds that are downloaded.
         */
        public List<Integer> listDownloaded(int bookId, List<Integer> chapterIds) {
            List<Integer> list = new ArrayList<Integer>();
            if (chapterIds != null) {
                for (Integer chapterId : chapterIds) {
                    if (chapterId != null && isDownloaded(bookId, chapterId)) {
                        list.add(chapterId);
                    }
                }
            }
            return list;
        }

        public List<Integer> getDownloadedChapterIds(String bookId) {
            List<Integer> list = new ArrayList<Integer>();
            String[] names = new File(getBookDir(bookId)).list();
            if (names != null) {
                for (String name : names) {
                    try {
                        list.add(Integer.parseInt(name));
                    } catch (NumberFormatException e) {
                        // not a chapter file
                    }
                }
            }
            return list;
        }

        public void deleteBook(String bookId) {
            FILE.deleteDirectory(new File(getBookDir(bookId)));
        }

        public void removeBook(String bookId) {
            deleteBook(bookId);
        }
    }
}
