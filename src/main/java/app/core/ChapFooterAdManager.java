/*
 * Holds the chapter-footer ad data for a book and decides when the ad may be shown. For a nonzero
 * book id, loadAd chooses between a signed network request and a cached JSON file in the external
 * cache folder. Both paths fill adData and then call notifyAdUpdated, which posts message 411 to
 * the current handler. The fetch time is stored in SPHelperTemp under an MD5 key that also names
 * the cache file, so requestAd and the cache reader must build that key the same way. canShow and
 * hasAdData are read-side checks against the reading state and the loaded data.
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.chapFooterAd.ChapFooterCPSAdData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

public class ChapFooterAdManager {

    public static final String BOOK_NAME_PREFIX = "book_name_";
    public static final String BOOK_ID_PREFIX = "book_id_";

    /**
     * Written by the background cache reader and by the HTTP callback; stays null until one of
     * them succeeds.
     */
    public ChapFooterCPSAdData adData;

    public ChapFooterCPSAdData getChapFooterCPSAdData() {
        return adData;
    }

    public static String getChapFooterAdDir() {
        return PATH.getExternalCacheDir() + "chapFooterAd" + File.separator;
    }

    public static String getAdFilePath(String name) {
        // An empty name gives "" rather than the folder path, so an empty key does not resolve to
        // the folder itself.
        if (!TextUtils.isEmpty(name)) {
            return getChapFooterAdDir() + name;
        }
        return "";
    }

    public void notifyAdUpdated() {
        // Nothing is posted while adData is null, so the handler only hears about loaded data.
        if (adData == null) {
            return;
        }
        APP.getCurrHandler().sendEmptyMessage(411);
    }

    public boolean hasAdData() {
        // Data counts as present only when its chapterAdText is also non-null.
        if (adData != null && adData.getChapterAdText() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when none of the blocking states hold. A null ttsController or layoutCore
     * counts as not playing or not scrolling. Double-page only blocks when the screen direction
     * value is 1 and two-page is enabled.
     */
    public boolean canShow(TtsController ttsController, LayoutCore layoutCore) {
        boolean teenagersMode = TeenagersModeManager.getInstance().isTeenagersMode();
        boolean isPlaying = ttsController != null ? ttsController.isPlaying() : false;
        boolean isClipMode = AppStateUtil.isClipMode();
        boolean isHorizontalPage = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
        boolean isVLayout = ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        boolean isDoublePage = isHorizontalPage && ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        boolean isAutoScrolling = layoutCore != null ? layoutCore.mIsAutoScrolling : false;
        boolean isSmoothEffect = ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3;

        return !(teenagersMode || isPlaying ||
                isVLayout || isDoublePage || isAutoScrolling ||
                isSmoothEffect || isClipMode);
    }

    /** Checked again when the footer view is put on a page. */
    public boolean shouldShowAd(TtsController ttsController, LayoutCore layoutCore) {
        return canShow(ttsController, layoutCore);
    }

    public void loadAd(BookItem book) {

        // A book with id 0 gets no load, and adData is left as it is.
        if (book.mBookID == 0) {
            // do nothing
        } else {
            // In this branch the key always takes the id form; for id 123 it is the MD5 of
            // "book_id_123".
            String key = book.mBookID == 0 ? BOOK_NAME_PREFIX + book.mName : BOOK_ID_PREFIX + book.mBookID;
            key = MD5.md5(key);
            long lastFetchedTimeStamp = SPHelperTemp.getInstance().getLong(key, 0);
            int version = PluginRely.getAPIVersion();
            int preVersion = SPHelperTemp.getInstance().getInt("iReader_version", 0);

            /* 网络请求条件：
                1、lastFetchedTimeStamp 为0
                2、当前时间距离上次请求超过12小时
                3、API版本大于上次获取广告时的版本
            */
            if (lastFetchedTimeStamp == 0 || (System.currentTimeMillis() - lastFetchedTimeStamp) > 12 * 3600000 || version > preVersion) {
                // 12 * 3600000 is 43,200,000 ms and fits in an int. When any condition holds, the
                // ad is fetched fresh and the cache file is not read.
                requestAd(book.mBookID == 0 ? BOOK_NAME_PREFIX : BOOK_ID_PREFIX,
                        book.mBookID == 0 ? book.mName : String.valueOf(book.mBookID));
            } else {
                // 读取本地缓存的广告信息，缓存为空时重新请求
                final String prefix = book.mBookID == 0 ? BOOK_NAME_PREFIX : BOOK_ID_PREFIX;
                // prefix and name are final so the background runnable can capture them;
                // rebuilding the key gives the same MD5 as above.
                final String name = book.mBookID == 0 ? book.mName : String.valueOf(book.mBookID);
                key = MD5.md5(prefix + name);
                final String finalKey = key;
                // Reading the file and parsing the JSON run off the calling thread, on the queued
                // executor.
                QueuedBackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String contentStr = FILE.read(getAdFilePath(finalKey));
                        if (!TextUtils.isEmpty(contentStr)) {
                            try {
                                // If the file fails to parse, adData is cleared and nothing is
                                // posted.
                                adData = JSON.parseObject(contentStr, ChapFooterCPSAdData.class);
                                notifyAdUpdated();
                                return;
                            } catch (Exception e) {
                                adData = null;
                            }
                        } else {
                            // An empty or missing cache file falls back to a network request, even
                            // though the time check passed.
                            fetchAd(ChapFooterAdManager.this, prefix, name);
                        }
                    }
                });
            }
        }
    }

    /**
     * name:  bookId or bookName
     **/
    private void requestAd(final String prefix, final String name) {
        // Same key as in loadAd, used both for the fetch timestamp and for the cache file name.
        final String key = MD5.md5(prefix + name);

        String url = URL.URL_BOOK_CHAPTER_FOOTER_AD_CPS;

        Map<String, String> mapParam = new ArrayMap<>();
        mapParam.put("usr", Account.getInstance().getUserName());
        mapParam.put("codes", "chapterAdText");
        mapParam.put("bid", name);

        // The URL below reads timestamp and sign back from the map after this call, so they come
        // from the signing step.
        AccountLogin.signWithHash(mapParam); // 签名处理

        url = PluginRely.appendURLParam(url);
        url = url + "&usr=" + mapParam.get("usr") +
                "&codes=" + mapParam.get("codes") +
                "&bid=" + mapParam.get("bid") +
                "&timestamp=" + mapParam.get("timestamp") +
                "&sign=" + mapParam.get("sign");

        // Only event 5 is handled and every other event is ignored. The response must carry code
        // "0" and a body object; otherwise nothing changes.
        PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                if (event == 5) {
                    if (msg == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject((String)msg);
                        String code = jsonObj.getString("code");
                        if (!"0".equals(code)){
                            return;
                        }
                        JSONObject bodyJSON = jsonObj.optJSONObject("body");

                        if (bodyJSON == null) {
                            return;
                        }
                        // adData is set before the timestamp, file and notify steps.
                        // notifyAdUpdated therefore sees it, and a failed file write, which only
                        // returns false, does not undo it.
                        adData = JSON.parseObject(bodyJSON.toString(), ChapFooterCPSAdData.class);

                        // 更新出广告时间
                        long timeStamp = System.currentTimeMillis();
                        SPHelperTemp.getInstance().setLong(key, timeStamp);

                        // 更新API版本
                        int version = PluginRely.getAPIVersion();
                        int preVersion = SPHelperTemp.getInstance().getInt("iReader_version", 0);
                        // The stored version only moves up, so the newer-API condition in loadAd
                        // stops firing once this version has been fetched.
                        if (version > preVersion) {
                            SPHelperTemp.getInstance().setInt("iReader_version", version);
                        }

                        // The cache holds the body object alone, which is the same shape the cache
                        // reader parses back.
                        byte[] dataByte = bodyJSON.toString().getBytes();
                        writeBytesToFile(dataByte, getAdFilePath(key));
                        notifyAdUpdated();

                    } catch (Exception e) {
                        // Parse and storage errors are only logged, and adData may already be set
                        // by then.
                        LOG.E("rec_book", e.toString());
                    }
                }
            }
        }, null, "");
    }

    /**
     * 将字节写入指定文件，已存在的文件会先被删除
     */
    public static boolean writeBytesToFile(byte[] array, String path) {

        OutputStream output = null;

        try {
            String strName = "";
            if (path.endsWith("/")) {
                strName = path.substring(0, path.length() - 1);
            }
            File file = new File(path);
            // The parent folder is the text before the last "/"; a path with no "/" makes
            // substring throw, which is caught and returns false.
            String dirPath = path.substring(0, path.lastIndexOf("/"));
            if (!FILE.isDirExist(dirPath)) {
                FILE.createDir(dirPath);
            }
            // An existing file is deleted and then recreated by FileOutputStream; a missing one is
            // first created empty.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            output = new BufferedOutputStream(new FileOutputStream(path));
            output.write(array);
            output.flush();

        } catch (Exception e) {
            // Any error while creating or writing returns false; a failure in close is only
            // logged, and true is still returned.
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
        return true;
    }

    /**
     * Static entry that lets the background runnable in loadAd reach the private requestAd of the
     * given manager.
     */
    public static void fetchAd(final ChapFooterAdManager adManager, String prefix, String name) {
        adManager.requestAd(prefix, name);
    }

    /**
     * Sets the field and returns the same object, without posting any notification.
     */
    public static ChapFooterCPSAdData assignAdData(ChapFooterAdManager adManager, ChapFooterCPSAdData adData) {
        adManager.adData = adData;
        return adData;
    }
}
