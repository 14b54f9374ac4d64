package com.torbedor.iReader.app;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import java.util.Map;
import java.util.TreeMap;

/**
 * Server addresses of the app and the common parameters every request carries.
 * The server is a setting: the system property "ireader.server" (default http://127.0.0.1:8080),
 * read once when this class loads.
 */
public class URL {

    public static final String PROPERTY_SERVER = "ireader.server";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static final String URL_BASE_PHP = getServer();

    public static final String URL_BASE_PHP_WEB_ROOT = URL_BASE_PHP + "/web";

    public static final String URL_BASE_CPS = URL_BASE_PHP + "/cps";

    public static final String URL_UC_HTTPS_BASE = URL_BASE_PHP + "/uc";

    public static final String URL_LOG_V2 = URL_BASE_PHP;

    public static final String SIGN_KEY = "sign";

    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * The online page that the reader's "more" entry opens; set while a book is read.
     */
    public static String URL_NAVI_BOOKBROWSER_2_ONLINE = "";

    public static final String BARCODE_URL = URL_BASE_PHP + "/api/book/isbn?";
    public static final String EYES_PROTECT_INTRODUCTION_URL = URL_BASE_PHP + "/web/help/eyes-protect.html";
    public static final String URL_ACCOUNT_PASSWORD_REST = URL_BASE_PHP + "/api/account/password/reset";
    public static final String URL_ACCOUNT_PLATFORM_LOGIN = URL_BASE_PHP + "/api/account/platform/login";
    public static final String URL_ACCOUNT_PWD_CHANGE_PWD = URL_BASE_PHP + "/api/account/password/change";
    public static final String URL_ACCOUNT_PWD_CHANGE_SID = URL_BASE_PHP + "/api/account/password/sid";
    public static final String URL_ACCOUNT_QR_LOGIN = URL_BASE_PHP + "/api/account/qr/login";
    public static final String URL_ACCOUNT_SHARE_RESULT = URL_BASE_PHP + "/api/account/share/result";
    public static final String URL_API_AD_SCREENCONF = URL_BASE_PHP + "/api/ad/screen/conf";
    public static final String URL_AVATAR_FRAME = URL_BASE_PHP + "/api/user/avatar/frame";
    public static final String URL_BKSHELF_RECOMMEND_STATE = URL_BASE_PHP + "/api/bookshelf/recommend/state";
    public static final String URL_BOOKLIST_DELETE_BOOK = URL_BASE_PHP + "/api/booklist/book/delete";
    public static final String URL_BOOKLIST_DELETE_COLLECT = URL_BASE_PHP + "/api/booklist/collect/delete?";
    public static final String URL_BOOKLIST_DELETE_MY = URL_BASE_PHP + "/api/booklist/my/delete?";
    public static final String URL_BOOKLIST_DETAIL_PHP = URL_BASE_PHP + "/api/booklist/detail?";
    public static final String URL_BOOKLIST_DO_LIKE = URL_BASE_PHP + "/api/booklist/like";
    public static final String URL_BOOKLIST_MANY_BOOK_SHARE = URL_BASE_PHP + "/web/booklist/share?bid=";
    public static final String URL_BOOKLIST_REPLENISH2_DETELE = URL_BASE_PHP + "/api/booklist/replenish2/delete";
    public static final String URL_BOOKLIST_REPLENISH2_DOLIKE = URL_BASE_PHP + "/api/booklist/replenish2/like";
    public static final String URL_BOOKLIST_REPLENISH2_MORE = URL_BASE_PHP + "/api/booklist/replenish2/more";
    public static final String URL_BOOKLIST_REPLENISH_MORE = URL_BASE_PHP + "/api/booklist/replenish/more";
    public static final String URL_BOOKLIST_UPDATE_INFO = URL_BASE_PHP + "/api/booklist/update";
    public static final String URL_BOOKRESOURCE_EXTRA = URL_BASE_PHP + "/api/book/resource/extra";
    public static final String URL_BOOKSHELF_DIGEST_READTIME = URL_BASE_PHP + "/api/bookshelf/digest/readtime?";
    public static final String URL_BOOKSHELF_DOWNLOAD = URL_BASE_PHP + "/api/bookshelf/download";
    public static final String URL_BOOKSHELF_DOWNLOAD_BOOK = URL_BASE_PHP + "/api/bookshelf/book/download?bid=";
    public static final String URL_BOOKSHELF_REC_VIDEO = URL_BASE_PHP + "/api/bookshelf/rec/video?";
    public static final String URL_BOOKSHELF_UPLOAD = URL_BASE_PHP + "/api/bookshelf/upload";
    public static final String URL_BOOK_BBS = URL_BASE_PHP + "/web/book/bbs?bid=";
    public static final String URL_BOOK_CHAPTER_FOOTER_AD_CPS = URL_BASE_PHP + "/api/book/chapter/footer/ad?";
    public static final String URL_BOOK_DETAIL = URL_BASE_PHP + "/web/book/detail?bid=";
    public static final String URL_BOOK_ONLINE_DETAIL = URL_BASE_PHP + "/web/book/online?bid=";
    public static final String URL_BOOK_REPORT = URL_BASE_PHP + "/web/book/report";
    public static final String URL_BOOK_REWARD = URL_BASE_PHP + "/web/book/reward?bid=";
    public static final String URL_CARTOON_ORDER_CREATEBATCH = URL_BASE_PHP + "/web/cartoon/order/batch?";
    public static final String URL_CHANGE_UPDATE_NOTIFY = URL_BASE_PHP + "/api/book/update/notify/change?";
    public static final String URL_CHANNEL_CARTOON = URL_BASE_PHP + "/web/channel/cartoon";
    public static final String URL_CHAP_GIFT = URL_BASE_PHP + "/api/chapter/gift?";
    public static final String URL_CIRCLE_RECENT_COUNT = URL_BASE_PHP + "/api/circle/recent/count?";
    public static final String URL_CLOUD_MY_NOTEBOOK = URL_BASE_PHP + "/web/cloud/notebook";
    public static final String URL_COMMENT_DETAIL = URL_BASE_PHP + "/api/comment/detail";
    public static final String URL_COMMENT_DETAIL_REPLY = URL_BASE_PHP + "/api/comment/reply/list";
    public static final String URL_COMMENT_DO_DETELE = URL_BASE_PHP + "/api/comment/delete";
    public static final String URL_COMMENT_DO_LIKE = URL_BASE_PHP + "/api/comment/like";
    public static final String URL_COMMENT_LIST = URL_BASE_PHP + "/api/comment/list";
    public static final String URL_COMMENT_SUBMIT_REPLY = URL_BASE_PHP + "/api/comment/reply";
    public static final String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/api/book/cover?bid=";
    public static final String URL_CREATE_SUPPOSITIONAL_BOOKLIST = URL_BASE_PHP + "/api/booklist/create";
    public static final String URL_EBK3_KEY_DOWNLOAD = URL_BASE_PHP + "/api/book/ebk3/key?bid=";
    public static final String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_PHP + "/api/book/epub/res?";
    public static final String URL_FIND_ERROR = URL_BASE_PHP + "/web/book/error";
    public static final String URL_FREE_MODE_SIGN_JUMP_DEFAULT = URL_BASE_PHP + "/web/free/sign";
    public static final String URL_GET_BOOK_CLASSFY_V721 = URL_BASE_PHP + "/api/user/prefer/classify?";
    public static final String URL_GET_CHAP_VOTE_COUNT = URL_BASE_PHP + "/api/chapter/vote/count?";
    public static final String URL_GET_DOWN_ONE_BOOK_INFO = URL_BASE_PHP + "/api/book/download/info?bid=";
    public static final String URL_GET_UPDATE_NOTIFY = URL_BASE_PHP + "/api/book/update/notify?";
    public static final String URL_GLOBAL_DIALOG = URL_BASE_PHP + "/api/dialog/global";
    public static final String URL_IDEA_NOTE_LIST = URL_BASE_PHP + "/web/idea/list?bid=%s&chapter=%s&unique=%s";
    public static final String URL_IDEA_OTHER_DETAIL = URL_BASE_PHP + "/web/idea/detail?id=%s&cycleId=%s&bid=%s&unique=%s";
    public static final String URL_IDEA_OWNER_DETAIL = URL_BASE_PHP + "/web/idea/mine?bid=%s&unique=%s";
    public static final String URL_LAUNCH_REPORT = URL_BASE_PHP + "/api/report/launch";
    public static final String URL_LIVE_TAB_TOP_ROOM = URL_BASE_PHP + "/api/live/top/room?appId=";
    public static final String URL_MANOR_GAME_FORTUNE = URL_BASE_PHP + "/api/manor/fortune?";
    public static final String URL_MARKET = URL_BASE_PHP + "/web/market";
    public static final String URL_MORE_BOOK = URL_BASE_PHP + "/web/book/more?bid=";
    public static final String URL_MORE_BOOK_NEW = URL_BASE_PHP + "/web/book/more/new?";
    public static final String URL_ONLINE_ACCOUNT = URL_BASE_PHP + "/web/account?";
    public static final String URL_ONLINE_CATEGORY = URL_BASE_PHP + "/web/category";
    public static final String URL_ONLINE_HOMEPAGE = URL_BASE_PHP + "/web/home";
    public static final String URL_ONLINE_SHOP_GET_PRODUCTS_COUNT = URL_BASE_PHP + "/api/shop/products/count?usr=";
    public static final String URL_ONLINE_SPECIAL_BOOK = URL_BASE_PHP + "/web/book/special";
    public static final String URL_OPEN_BOOK_JUMP_PAGE = URL_BASE_PHP + "/api/book/open/jump?";
    public static final String URL_PACKORDER = URL_BASE_PHP + "/web/order/pack?";
    public static final String URL_READ_BOOK = URL_BASE_PHP + "/web/book/read";
    public static final String URL_READ_WITH_AUDIO = URL_BASE_PHP + "/api/book/read/audio?";
    public static final String URL_REC_BOOK_DESC = URL_BASE_PHP + "/api/book/rec/desc?";
    public static final String URL_RESTORE = URL_BASE_PHP + "/api/user/restore";
    public static final String URL_SHARE_CLUB_DETAIL = URL_BASE_PHP + "/web/club/share?bid=";
    public static final String URL_SIGN_DATA = URL_BASE_PHP + "/api/sign/data";
    public static final String URL_SIGN_JUMP_DEFAULT = URL_BASE_PHP + "/web/sign";
    public static final String URL_SYS_INIT = URL_BASE_PHP + "/api/report/init";
    public static final String URL_UPLOAD_BOOK_CLASSFY_V6700 = URL_BASE_PHP + "/api/user/prefer/upload";
    public static final String URL_UPLOAD_BOOK_CLASSFY_V71000 = URL_BASE_PHP + "/api/user/prefer/upload/v2?";
    public static final String URL_UPLOAD_READ_TIME = URL_BASE_PHP + "/api/user/readtime/upload";
    public static final String URL_USER_INFO = URL_BASE_PHP + "/api/user/info";
    public static final String URL_VOICE_COVER = URL_BASE_PHP + "/api/voice/cover?id=";
    public static final String URL_WEBVIEW_CACHE = URL_BASE_PHP + "/api/webview/cache";
    public static final String URL_WONDERFUL_NOTES = URL_BASE_PHP + "/api/book/notes/wonderful?";

    private static String getServer() {
        String server = System.getProperty(PROPERTY_SERVER);
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Adds the common parameters once: a url that already carries them (a page whose address was
     * completed before it reached the web view), or that is no web address, is left as it is.
     */
    public static String appendURLParam(String url) {
        if (TextUtils.isEmpty(url) || !isWebAddress(url) || hasCommonParams(url)) {
            return url;
        }
        return url + getAppendURLParams(url, true);
    }

    private static boolean isWebAddress(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static boolean hasCommonParams(String url) {
        String query = "&" + getQuery(url);
        return query.contains("&" + TIMESTAMP_KEY + "=") && query.contains("&" + SIGN_KEY + "=");
    }

    public static String appendURLParamNoSign(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + getAppendURLParams(url, false);
    }

    /**
     * The common parameters for url, starting with '?' or '&' as url needs: the device and
     * account parameters, and with sign, a timestamp and the account's sign over the whole query.
     */
    public static String getAppendURLParams(String url, boolean sign) {
        StringBuilder params = new StringBuilder();
        params.append(url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? "" : "&"));
        params.append(DeviceInfor.getURL(APP.getAppContext()));
        params.append('&').append(Account.getInstance().getUrlParam());
        if (sign) {
            String query = getQuery(url + params);
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.append('&').append(TIMESTAMP_KEY).append('=').append(timestamp);
            params.append('&').append(SIGN_KEY).append('=')
                    .append(Uri.encode(getSign(query + "&" + TIMESTAMP_KEY + "=" + timestamp)));
        }
        return params.toString();
    }

    /**
     * The sign of url's query, sorted by name, with the current account.
     */
    public static String getUrlSign(String url) {
        return getSign(getQuery(url));
    }

    public static String appendUrlSign(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String sign = getUrlSign(url);
        return url + (url.indexOf('?') < 0 ? "?" : "&") + SIGN_KEY + "=" + Uri.encode(sign);
    }

    private static String getQuery(String url) {
        int index = url == null ? -1 : url.indexOf('?');
        return index < 0 ? "" : url.substring(index + 1);
    }

    private static String getSign(String query) {
        Map<String, String> sorted = new TreeMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (SIGN_KEY.equals(key)) {
                continue;
            }
            sorted.put(key, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (source.length() > 0) {
                source.append('&');
            }
            source.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Account.getInstance().getSign(source.toString());
    }

    /**
     * Sets the value of key in url's query, adding the parameter when url has none.
     */
    public static String replaceUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String encoded = Uri.encode(value == null ? "" : value);
        int start = url.indexOf('?');
        if (start >= 0) {
            int pos = start;
            while (pos >= 0) {
                if (url.startsWith(key + "=", pos + 1)) {
                    int valueStart = pos + 1 + key.length() + 1;
                    int end = url.indexOf('&', valueStart);
                    int hash = url.indexOf('#', valueStart);
                    if (end < 0 || (hash >= 0 && hash < end)) {
                        end = hash;
                    }
                    return url.substring(0, valueStart) + encoded + (end < 0 ? "" : url.substring(end));
                }
                pos = url.indexOf('&', pos + 1);
            }
        }
        return url + (start < 0 ? "?" : "&") + key + "=" + encoded;
    }

    public static boolean isHttpHttps(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Whether url points at the app's own server.
     */
    public static boolean isIreaderHost(String url) {
        if (!isHttpHttps(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(URL_BASE_PHP).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }

    public static String getVoiceBatchFeeUrl(int type) {
        return URL_BASE_PHP + "/api/voice/fee/batch?type=" + type;
    }

    public static String getVoiceChapterListUrl(int type) {
        return URL_BASE_PHP + "/api/voice/chapters?audioType=" + type;
    }
}
