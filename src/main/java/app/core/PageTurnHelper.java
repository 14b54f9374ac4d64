package app.core;

import android.app.Activity;
import android.net.Uri;

import com.torbedor.iReader.app.URL;

/** Opens what is tapped in a page: links, and the ad inserted between pages. */
public class PageTurnHelper {
    private BookContext mBook;
    private String mChapPageAdId;

    public void setBook(BookContext book) {
        mBook = book;
    }

    public void setChapPageAdId(String adId) {
        mChapPageAdId = adId;
    }

    /** A web link opens in the app's browser; other addresses are left to the system. */
    public void openUrl(Activity activity, BookContext book, String url) {
        if (activity == null || url == null || url.length() == 0) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ActivityLauncher.openUrl(activity, URL.appendURLParam(url), null);
        } else {
            try {
                activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (RuntimeException e) {
                // no app handles the address
            }
        }
    }

    public void handleUrl(Activity activity, BookContext book, String url) {
        openUrl(activity, book != null ? book : mBook, url);
    }

    /**
     * A gift link of the page ("iReaderGift...://"): opens the gift page of the book, with the
     * chapter it was sent from.
     */
    public void openGift(Activity activity, String link, int bookId, String bookName, int chapterIndex) {
        BookInfoReporter.saveGiftBookInfo(String.valueOf(bookId), bookName);
        String query = Uri.parse(link).getQuery();
        openUrl(activity, mBook, URL.URL_CHAP_GIFT + "bid=" + bookId + "&cid=" + (chapterIndex + 1)
                + (query == null ? "" : "&" + query));
    }

    /**
     * A link to another book of the series ("iReaderSerialBook...://url"); returns true when a page
     * was opened over the reader.
     */
    public boolean openSerialBook(Activity activity, OtherPagesController controller, String link, int bookId,
                                  boolean opened) {
        int at = link.indexOf("://");
        String url = at < 0 ? "" : link.substring(at + 3);
        if (url.length() == 0) {
            return opened;
        }
        openUrl(activity, mBook, url);
        return true;
    }

    /** The ad between pages was tapped. */
    public void openChapterAd(Activity activity, String url) {
        openUrl(activity, mBook, url);
    }
}
