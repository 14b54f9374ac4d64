package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a whole magazine issue (fee type 8): FeeDownloadTask queues its url by book id and
 * starts it once the fee step is done. The file goes to the book directory as "<bookId>.zip".
 */
public class MagazineDownloadManager {
    private static final MagazineDownloadManager INSTANCE = new MagazineDownloadManager();

    private final Map<Integer, String> urls = new HashMap<>();

    public static MagazineDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(int bookId, String url) {
        urls.put(bookId, url);
    }

    public synchronized void startTask(int bookId) {
        String url = urls.remove(bookId);
        if (url == null) return;
        String path = PATH.getBookDir() + bookId + ".zip";
        if (FILE.isExist(path)) return;
        new HttpChannel().download(url, path);
    }
}
