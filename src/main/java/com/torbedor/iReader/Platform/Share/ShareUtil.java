package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.DigestData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds share messages from a page's share data (Type link / image / book with Title, Content,
 * Summary, Url, ImgUrl, BookId) and the values the share log carries.
 */
public class ShareUtil {
    public static final String POS_READING = "reading";
    public static final String POS_SHELF = "shelf";
    public static final String TYPE_NOTE = "note";
    public static final String DEFAULT_WEB_SPEAKER = "web";

    public static String getDefaultShareURL() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/share";
    }

    /** The web address of the default cover. */
    public static String getDefualtCoverStore() {
        return URL.URL_BASE_PHP_WEB_ROOT + "/images/share_cover.png";
    }

    /** A local file of the default cover (the app's icon), made on first use. */
    public static String getDefaultCoverPath() {
        String path = PATH.getCacheDir() + "share_default_cover.png";
        File file = new File(path);
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                Drawable icon = APP.getAppContext().getPackageManager().getApplicationIcon(APP.getAppContext().getPackageName());
                if (icon instanceof BitmapDrawable) {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    ((BitmapDrawable) icon).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception e) {
                return "";
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    // already written
                }
            }
        }
        return file.exists() ? path : "";
    }

    public static String getPosReading() {
        return POS_READING;
    }

    public static String getPosShelf() {
        return POS_SHELF;
    }

    public static String getTypeNote() {
        return TYPE_NOTE;
    }

    public static String getBookType(BookItem book) {
        return book == null ? "" : String.valueOf(book.mType);
    }

    /** The name of a share panel target by its index. */
    public static String getShareType(int type) {
        return type >= 0 && type < UIShare.TYPES.length ? UIShare.TYPES[type] : "";
    }

    public static boolean isDefaultWebSpeaker(String speaker) {
        return DEFAULT_WEB_SPEAKER.equals(speaker);
    }

    /** The message a page's share data describes, null without data. */
    public static MessageReq parseShareData(JSONObject data) {
        if (data == null) {
            return null;
        }
        String type = data.optString("Type", "link");
        MessageReq req;
        if ("image".equalsIgnoreCase(type)) {
            MessageReqImage image = new MessageReqImage();
            image.mImageURL = data.optString("ImgUrl");
            image.mLinkUrl = data.optString("Url");
            req = image;
        } else if ("book".equalsIgnoreCase(type)) {
            MessageReqBook book = new MessageReqBook();
            book.mBookId = data.optInt("BookId");
            book.mLinkURL = data.optString("Url");
            book.mImageURL = data.optString("ImgUrl");
            req = book;
        } else {
            req = new MessageReqLink(null, null, null, data.optString("Url"), data.optString("ImgUrl"));
        }
        req.mTitle = data.optString("Title");
        req.mContent = data.optString("Content");
        req.mSummary = data.optString("Summary");
        req.mSpeaker = data.optString("Speaker", DEFAULT_WEB_SPEAKER);
        req.mPos = data.optString("Pos");
        req.isHideEdit = data.optBoolean("HideEdit", false);
        return req;
    }

    /** A digest card is shared as the card's picture. */
    public static MessageReq getDigstShareData(DigestData digest, View card) {
        MessageReqImage req = new MessageReqImage();
        req.mTitle = digest.mCardTitle == null ? "" : digest.mCardTitle;
        req.mContent = digest.mDigest == null ? "" : digest.mDigest;
        req.mImageURL = digest.mPic == null ? "" : digest.mPic;
        return req;
    }

    public static MessageReq getSubscribeShareData(JSONObject subscribeInfo) {
        return parseShareData(subscribeInfo);
    }

    private static Activity activity() {
        return APP.getCurrActivity();
    }

    /** An old page's direct share to one platform ("weiboshare" or "weixinshare"). */
    public static void parserOldShare(String actionName, JSONObject command) {
        JSONObject data = command == null ? null : command.optJSONObject("Data");
        MessageReq req = parseShareData(data != null ? data : command);
        if (req == null || activity() == null) {
            return;
        }
        ShareEnum target = "weiboshare".equalsIgnoreCase(actionName) ? ShareEnum.WEIBO : ShareEnum.WEIXIN;
        Share.getInstance().onShare(activity(), target, req, new ShareStatus());
    }

    public static void parserNewShare(String actionName, JSONObject data) {
        if (activity() != null) {
            Share.getInstance().shareWeb(activity(), data, new ShareStatus());
        }
    }

    /** A comment shared as a picture of the comment. */
    public static void parseCommentShare(JSONObject data) {
        if (data == null || activity() == null) {
            return;
        }
        MessageReqImage req = new MessageReqImage();
        req.mTitle = data.optString("Title");
        req.mContent = data.optString("Content");
        req.mImageURL = data.optString("ImgUrl");
        UIShare panel = new UIShare(activity());
        panel.setShareData(req);
        panel.show();
    }

    /** Shares a book's comment with its cover through the share panel. */
    public static void shareBookCommentPic(String bookId, String coverUrl, String bookName, String authorName,
                                           String speaker, String message, int bookType) {
        if (activity() == null) {
            return;
        }
        MessageReqBook req = new MessageReqBook();
        try {
            req.mBookId = Integer.parseInt(bookId);
        } catch (Exception e) {
            req.mBookId = 0;
        }
        req.mTitle = TextUtils.isEmpty(bookName) ? "" : "《" + bookName + "》" + (TextUtils.isEmpty(authorName) ? "" : authorName);
        req.mContent = message == null ? "" : message;
        req.mSpeaker = speaker;
        req.mImageURL = coverUrl == null ? "" : coverUrl;
        req.mLinkURL = getDefaultShareURL();
        req.mType = String.valueOf(bookType);
        UIShare panel = new UIShare(activity());
        panel.setShareData(req);
        panel.show();
    }
}
