package app.core;

import com.torbedor.iReader.app.URL;

/**
 * The address of a book's cover on the server; type is the book type (27 albums, 26 audio books).
 */
public class CoverUrlUtil {

    public static String getCoverUrl(int type, int id) {
        return URL.appendURLParam(URL.URL_COVER_DOWNLOAD + id + "&type=" + type);
    }
}
