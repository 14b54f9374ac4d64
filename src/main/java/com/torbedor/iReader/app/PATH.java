/*
 * Builds the absolute file and directory paths the app reads and writes, rooted either in shared
 * storage (StorageUtil.getStorageDir() plus FOLDER_NAME) or in the app's private
 * /data/data/<package>/ tree. Most getters only concatenate strings, but several also create the
 * directory they return as a side effect. A few key file names by MD5 or String.hashCode of a book
 * name or URL, so the same input always maps to the same path. init() creates the directory tree
 * the plain getters rely on, passes the serialized-epub root to the native core, and starts
 * migrateLegacyDir() when the work folder did not exist before.
 */
package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.File;

import app.core.PluginPathUtil;
import app.core.BrowserUtil;
import app.core.StorageUtil;
import app.core.StringUtil;
import app.core.QueuedBackgroundExecutor;
import app.core.InternalBookList;

/**
 * Suppresses the lint warning about the hardcoded /sdcard and /data/data prefixes used in several
 * methods below.
 */
@SuppressLint("SdCardPath")
public class PATH {

    public static final String AUDIO_COVER = "audio_cover";
    public static final String CACHE = ".cache";
    public static final String CUSTOM_READ_STYLE_BG = "user_Reader_theme_bg";
    /**
     * Subdirectory name passed to the platform in getDuplicatesDir, for both the external and the
     * private variant.
     */
    public static final String DIRECTORY_DUPLICATES = "duplicates";
    /**
     * Chosen once at class load from the running SDK level, so Android Q (API 29) and later use a
     * different top-level folder from older releases. Every shared-storage and private path
     * includes it, which is why migrateLegacyDir copies the old folder across.
     */
    public static final String FOLDER_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "nubiaReader" : "iReader";
    /**
     * These three are computed once, when the class is first loaded, from the package name known
     * at that moment. getSharePrefsDir, getMMKVDir and getDataBaseDir return them as stored rather
     * than rebuilding them.
     */
    public static String shared_Prefs = getDataDataRoot() + "shared_prefs/";
    public static String mmkv_path = getDataDataRoot() + "mmkv/";
    public static String databse_path = getDataDataRoot() + "databases/";

    /** Copies the old "iReader" folder into the new work dir on Android Q and later. */
    public static void migrateLegacyDir() {
        // Before Q the work folder is already the legacy one, so there is nothing to copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final String srcPath = Environment.getExternalStorageDirectory() + "/iReader/";
            // Returns without scheduling anything when there is no legacy folder, so a fresh
            // install never queues a copy task.
            if (!new File(srcPath).exists()) return;
            // The copy runs on the queued background executor so init(), which calls this at
            // startup, does not block on a possibly large directory tree.
            QueuedBackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    FILE.copyDir(srcPath, getWorkDir());
                }
            });
        }
    }

    /**
     * Maps a name to a digits-only string for use as a file name by replacing a negative hash's
     * minus sign with a leading "e". For example, a hash of -5 gives "e5", while "abc".hashCode()
     * is 96354 and gives "96354". Different names can collide because only the 32-bit hash is
     * kept.
     */
    public static String getHashedName(String srcName) {
        int hash = srcName.hashCode();
        if (hash < 0) {
            return "e" + Math.abs(hash);
        } else {
            return hash + "";
        }
    }

    public static String createTmpPathName(String pathname) {
        return pathname + ".tmp";
    }

    public static String getAnnotationDrawingDataBaseDir() {
        return getPdfBaseDir() + "anno/";
    }

    /**
     * Returns <pdf base>/anno/<bookName>_<chapter>/drawing/anno_<annoId>.scov2, creating the
     * drawing directory first so the caller can write the file straight away. The folder is keyed
     * by book name and saved chapter index, so two books with the same name share annotation
     * folders.
     */
    public static String getAnnotationDrawingDataPath(Book_PDF book, int annoId, int savedChapIndex) {
        String path = getPdfBaseDir() + "anno/" + book.getBookName() + "_" + savedChapIndex + "/drawing/";
        File base_directory = new File(path);
        // mkdirs runs whenever the path is not an existing directory, and also creates any missing
        // parents under the pdf base.
        if (!(base_directory.isDirectory() && base_directory.exists())) {
            base_directory.mkdirs();
        }
        StringBuilder b = new StringBuilder();
        b.append(path).append("anno_");
        b.append(annoId).append(".scov2");
        return b.toString();
    }

    public static String getAppDownloadPathName() {
        return getCacheDir() + "iReader_new.apk";
    }

    /**
     * Creates the cover directory with mkdir if it is missing before returning the fixed audio
     * cover file inside it. mkdir creates only the last level, so this relies on the work folder
     * already existing.
     */
    public static String getAudioCover() {
        File f = new File(getCoverDir());
        if (!f.exists()) {
            f.mkdir();
        }
        return getCoverDir() + "audio_cover.jpg";
    }

    public static String getBackupDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/backup/";
    }

    public static String getBetaDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/tmp/beta/";
    }

    /**
     * Builds a per-book cache key in the shared cache directory, or in the private one when the
     * book path starts with /data/data/, and creates that directory. The returned value has no
     * extension, so the .cache, .xcf and .xrf helpers below append theirs to the same base.
     */
    public static String getBookCachePathName(String bookName) {
        StringBuilder sb = new StringBuilder();
        String cacheDir = getCacheDir();
        if (isInternalBook(bookName)) {
            cacheDir = getCacheDirInternal();
        }
        FILE.createDir(cacheDir);
        sb.append(cacheDir);
        // An .ebk3 book is keyed only by its name. Every other format also mixes in the file size,
        // so replacing a file with one of a different size produces a new key and the old cache is
        // no longer found.
        if (bookName.toLowerCase().endsWith(".ebk3")) {
            sb.append(MD5.getMD5(bookName));
        } else {
            sb.append(MD5.getMD5(bookName + FILE.getSize(bookName)));
        }
        sb.append("4");
        return sb.toString();
    }

    /**
     * Same base as getBookCachePathName plus ".cache". Calling it therefore also creates the cache
     * directory.
     */
    public static String getBookCachePathNamePostfix(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBookCachePathName(bookName));
        sb.append(".cache");
        return sb.toString();
    }

    /**
     * Returns <work dir>/cartoon/ and creates it if absent. The other cartoon helpers build on
     * this, so they inherit that side effect.
     */
    public static final String getBookCartoonDir() {
        StringBuilder sb = new StringBuilder(getWorkDir());
        sb.append("cartoon/");
        String s = sb.toString();
        if (!FILE.isDirExist(s)) {
            FILE.createDir(s);
        }
        return s;
    }

    /**
     * The .zycl list directory sits inside the cartoon directory, and both are created on demand.
     */
    public static final String getBookCartoonListDir() {
        StringBuilder sb = new StringBuilder(getBookCartoonDir());
        sb.append(".zycl/");
        String s = sb.toString();
        if (!FILE.isExist(s)) {
            FILE.createDir(s);
        }
        return s;
    }

    public static String getBookCoverPath(Book_PDF book) {
        return getCoverPathName(book.getBookPath());
    }

    public static String getBookCoverPath(String bookPath) {
        return getCoverPathName(bookPath);
    }

    public static String getBookDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/";
    }

    public static String getBookDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/books/";
    }

    /**
     * Parses the text between the last '/' and the last '_' as the book id, matching the
     * <bookID>_<idx>.chap2 names from getChapPathName. For example, ".../123_4.chap2" gives 123. A
     * missing separator or a non-numeric part throws, which is swallowed, and the result is 0.
     */
    public static int getBookIDByChapPathName(String chapPathName) {
        int bookID = 0;
        try {
            bookID = Integer.parseInt(chapPathName.substring(chapPathName.lastIndexOf('/') + 1, chapPathName.lastIndexOf('_')));
        } catch (Exception e) {
        }
        return bookID;
    }

    /**
     * Returns a marker path in the open-fail directory, named by the MD5 of the book name, so each
     * book maps to one fixed file there.
     */
    public static String getBookNameCheckOpenFail(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getOpenFailDir());
        sb.append(MD5.getMD5(bookName));
        return sb.toString();
    }

    /**
     * Strips one pair of surrounding "<<" ">>" or "《" "》" marks. For example, "<<Title>>" becomes
     * "Title" and "<<>>" becomes "". Null returns "" rather than null, and a name marked on only
     * one side is returned unchanged.
     */
    public static String getBookNameNoQuotation(String bookName) {
        if (bookName == null) {
            return "";
        }
        if (bookName.startsWith("<<") && bookName.endsWith(">>")) {
            bookName = bookName.substring(2, bookName.length() - 2);
        }
        else if (bookName.startsWith("《") && bookName.endsWith("》")) {
            bookName = bookName.substring(1, bookName.length() - 1);
        }
        return bookName;
    }

    /**
     * The book name is passed through Util.getLegalFileName before joining, so the returned file
     * name can differ from the name given.
     */
    public static final String getBookPath(String bookName_) {
        return getBookDir() + Util.getLegalFileName(bookName_);
    }

    /**
     * Lives inside the per-book recommendation folder from getBookRecomendPath.
     */
    public static String getBookRecomendDelSignalFile(String bookName) {
        return getBookRecomendPath(bookName) + "rmd.del";
    }

    /**
     * The argument is used as a prefix as-is and no separator is added. Passing the folder from
     * getBookRecomendPath, which ends in "/", yields .../conf.json.
     */
    public static String getBookRecomendInfoFile(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(bookName);
        sb.append(getBookRecomendInfoFileName());
        return sb.toString();
    }

    public static String getBookRecomendInfoFileName() {
        return "conf.json";
    }

    /**
     * Each book gets a hidden folder in the Recommend directory, named "." plus the MD5 of the
     * book name and ending in "/", so file names can be appended directly.
     */
    public static String getBookRecomendPath(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getRecommend());
        sb.append(".");
        sb.append(MD5.getMD5(bookName));
        sb.append("/");
        return sb.toString();
    }

    public static String getBookRecomendTmpFile(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBookRecomendPath(bookName));
        sb.append("rmd.tmp");
        return sb.toString();
    }

    /**
     * Like getBookRecomendInfoFile, this appends "update" directly to the argument with no
     * separator.
     */
    public static String getBookRecomendUpdateFile(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(bookName);
        sb.append("update");
        return sb.toString();
    }

    /**
     * Shares the cache key of getBookCachePathName, so it also creates the cache directory and
     * changes when the book's size changes.
     */
    public static String getBookRecommendFileNameXcf(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBookCachePathName(bookName));
        sb.append(".xcf");
        return sb.toString();
    }

    public static String getBookRecommendFileNameXrf(String bookName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBookCachePathName(bookName));
        sb.append(".xrf");
        return sb.toString();
    }

    public static String getCacheDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/tmp/";
    }

    public static String getCacheDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/tmp/";
    }

    /**
     * Names the file "i" plus the string's hashCode. For example, "abc" gives <cache>/i96354. A
     * negative hash keeps its minus sign here, unlike getHashedName. A null argument throws inside
     * the try, which is swallowed, and the fixed name "generateName" is used.
     */
    public static final String getCachePath(String str) {
        String name = "generateName";
        try {
            name = "i" + String.valueOf(str.hashCode());
        } catch (Exception e) {
        }
        return getCacheDir() + name;
    }

    /**
     * Creates <cartoon>/.cache/ on demand. Page images from getPaintPagePath are stored here.
     */
    public static final String getCartoonCacheDir() {
        StringBuilder sb = new StringBuilder(getBookCartoonDir());
        sb.append(".cache/");
        String s = sb.toString();
        if (!FILE.isDirExist(s)) {
            FILE.createDir(s);
        }
        return s;
    }

    public static final String getCartoonDir(String bookName_) {
        StringBuilder sb = new StringBuilder(getBookCartoonDir());
        sb.append(bookName_);
        sb.append("/");
        return sb.toString();
    }

    /**
     * Prefix shared by the per-book file names built in getPaintPath and getCartoonPaintHeadPath,
     * which all start with <bookName>_.
     */
    public static final String getCartoonDirNameStart(String bookName_) {
        StringBuilder sb = new StringBuilder(bookName_);
        sb.append("_");
        return sb.toString();
    }

    /**
     * Returns "" when either argument is empty, without creating anything. Otherwise it creates
     * the per-book folder and returns <cartoon>/<book>/<book>_<id>.zyh.
     */
    public static final String getCartoonPaintHeadPath(String bookName_, String paintHeadID_) {
        if (StringUtil.isEmpty(bookName_) || StringUtil.isEmpty(paintHeadID_)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(getBookCartoonDir());
        sb.append(bookName_);
        sb.append("/");
        // The directory is taken from the builder before the file name is appended, so only the
        // folder is created and not the file.
        String s = sb.toString();
        if (!FILE.isDirExist(s)) {
            FILE.createDir(s);
        }
        sb.append(bookName_);
        sb.append("_");
        sb.append(paintHeadID_);
        sb.append(".zyh");
        return sb.toString();
    }

    public static String getChapAdvDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.adv/";
    }

    public static String getChapDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.chap/";
    }

    public static String getChapDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/books/.chap/";
    }

    /**
     * Replaces everything from the first ".cap" onward with ".chap2". For example, "x/12_3.cap"
     * becomes "x/12_3.chap2". Null, or a name without ".cap", gives "".
     */
    public static String getChapFullName(int bookId, String chapPathName) {
        if (chapPathName == null) {
            return "";
        }
        int nLen = chapPathName.indexOf(".cap");
        if (nLen < 0) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        b.append(chapPathName.substring(0, nLen));
        b.append(".chap2");
        return b.toString();
    }

    /**
     * Parses the text between the last '_' and the last '.', the counterpart of
     * getBookIDByChapPathName. For example, ".../123_4.chap2" gives 4, and any parse failure gives
     * 0.
     */
    public static int getChapIDByChapPathName(String chapPathName) {
        int chapID = 0;
        try {
            chapID = Integer.parseInt(chapPathName.substring(chapPathName.lastIndexOf('_') + 1, chapPathName.lastIndexOf('.')));
        } catch (Exception e) {
        }
        return chapID;
    }

    public static String getChapListDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.chap_l/";
    }

    public static String getChapListDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/books/.chap_l/";
    }

    /**
     * Internal books, as reported by InternalBookList, keep their .ix chapter list in the private
     * tree and all other books in shared storage.
     */
    public static String getChapListPathName_New(int bookId) {
        StringBuilder b = new StringBuilder();
        String d = getChapListDir();
        if (isInternalBook(bookId)) {
            d = getChapListDirInternal();
        }
        b.append(d);
        b.append(bookId);
        b.append(".ix");
        return b.toString();
    }

    /**
     * Unlike getChapListPathName_New, this always uses the shared-storage chapter-list directory
     * and never checks for internal books.
     */
    public static String getChapPacketPathName(int bookId) {
        StringBuilder b = new StringBuilder();
        b.append(getChapListDir());
        b.append(bookId);
        b.append(".db");
        return b.toString();
    }

    /**
     * This folder path has no trailing separator, so the methods below add File.separator
     * themselves.
     */
    public static String getChapPageAdvBookDir(int bookId) {
        StringBuilder b = new StringBuilder();
        b.append(getChapPageAdvDir());
        b.append(bookId);
        return b.toString();
    }

    public static String getChapPageAdvConfPath(int bookId) {
        StringBuilder b = new StringBuilder();
        b.append(getChapPageAdvBookDir(bookId));
        b.append(File.separator);
        b.append("conf.json");
        return b.toString();
    }

    public static String getChapPageAdvDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.pageadv/";
    }

    /**
     * The image file is named by the MD5 of its URL plus the suffix Util.getImageSuffix derives
     * from that URL, so each distinct URL gets its own cached file.
     */
    public static String getChapPageAdvImagePath(int bookId, String linkfileUrl) {
        StringBuilder b = new StringBuilder();
        b.append(getChapPageAdvBookDir(bookId));
        b.append(File.separator);
        b.append(MD5.md5(linkfileUrl));
        b.append(".");
        b.append(Util.getImageSuffix(linkfileUrl));
        return b.toString();
    }

    public static String getChapPageAdvTemplatePath(int bookId, int tempLateId) {
        StringBuilder b = new StringBuilder();
        StringBuilder e = new StringBuilder();
        e.append("ad_");
        e.append(tempLateId);
        e.append(".html");
        b.append(getChapPageAdvBookDir(bookId));
        b.append(File.separator);
        b.append(e.toString());
        return b.toString();
    }

    /**
     * Produces <chap dir>/<bookID>_<idx>.chap2, the layout the two parse methods and
     * isChapPathName expect. Internal books use the private chapter directory.
     */
    public static String getChapPathName(int bookID, int idx) {
        StringBuilder b = new StringBuilder();
        String d = getChapDir();
        if (isInternalBook(bookID)) {
            d = getChapDirInternal();
        }
        b.append(d);
        b.append(bookID);
        b.append('_');
        b.append(idx);
        b.append(".chap2");
        return b.toString();
    }

    /**
     * Built on getExternalCacheDir, so it falls back to a derived path when the platform's
     * external cache directory cannot be read.
     */
    public static String getChapRecBookDir() {
        return getExternalCacheDir() + "rec" + File.separator;
    }

    public static String getChapSerialBookDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.serialbook/";
    }

    public static String getChapSerialBookDir(int bookId) {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.serialbook/" + bookId;
    }

    public static String getChapVoteDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.vote/";
    }

    /**
     * Every page file of one chapter in getPaintPagePath starts with this prefix, book_chapter_.
     */
    public static final String getChapterPageCacheNameStart(String bookName_, String chapName_) {
        StringBuilder sb = new StringBuilder(bookName_);
        sb.append("_");
        sb.append(chapName_);
        sb.append("_");
        return sb.toString();
    }

    /**
     * These private-tree paths are built from APP.getPackageName() directly rather than through
     * getDataDataRoot, which asks BrowserUtil for the package name.
     */
    public static String getCloudCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append("/data/data/");
        sb.append(APP.getPackageName());
        sb.append("/cache/");
        sb.append("cloudCache");
        return sb.toString();
    }

    public static String getCollectApk() {
        StringBuilder builder = new StringBuilder();
        builder.append("/data/data/").append(APP.getPackageName());
        builder.append("/cache/").append("info.txt");
        return builder.toString();
    }

    public static String getConfigZipFile_Baidu() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCacheDir());
        sb.append("config_baidu.bak");
        return sb.toString();
    }

    /**
     * Returns "" for an empty name. Otherwise the file is named by the raw hashCode, which can be
     * negative, for example "-12.jpg", unlike getCoverPathByOld, which goes through getHashedName.
     */
    public static String getCover(String coverName_) {
        if (StringUtil.isEmpty(coverName_)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getCoverDir());
        sb.append(coverName_.hashCode());
        sb.append(".jpg");
        return sb.toString();
    }

    public static String getCoverDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/cover/";
    }

    public static String getCoverDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/cover/";
    }

    /**
     * init() creates this empty .nomedia file so the media scanner skips the cover images.
     */
    public static String getCoverNomedia() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCoverDir());
        sb.append(".nomedia");
        return sb.toString();
    }

    /**
     * Hashes only the last path segment when the path contains a separator, so books with the same
     * file name in different folders share a cover. For example, "/x/abc" gives <cover>/96354.jpg.
     */
    public static String getCoverPathByOld(String bookPath) {
        String path = getCoverDir();
        if (bookPath.indexOf(File.separator) >= 0) {
            path = path + getHashedName(bookPath.substring(bookPath.lastIndexOf(File.separator) + 1)) + ".jpg";
        } else {
            path = path + getHashedName(bookPath) + ".jpg";
        }
        return path;
    }

    /**
     * Names the cover after the book's file name without its extension, so books whose names
     * differ only in extension share one cover file.
     */
    public static String getCoverPathName(String bookPathName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getCoverDir());
        sb.append(FILE.getNameNoPostfix(bookPathName));
        sb.append(".jpg");
        return sb.toString();
    }

    public static String getDRMDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.esn/";
    }

    public static String getDataBaseDir() {
        return databse_path;
    }

    /**
     * Root of the app's private tree, with a trailing slash. Note that the static fields at the
     * top call this during class initialisation.
     */
    public static String getDataDataRoot() {
        return "/data/data/" + BrowserUtil.getPackageName(APP.getAppContext()) + "/";
    }

    public static String getDexCacheParentDirectPath() {
        return PluginPathUtil.getDexCacheParentDirectPath();
    }

    public static String getDownloadAtt() {
        StringBuilder sb = new StringBuilder();
        sb.append(getMarketDir());
        sb.append("check.tmp");
        return sb.toString();
    }

    public static String getDumpChapFootDBPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDataBaseDir());
        sb.append("chapfoot.db");
        return sb.toString();
    }

    /**
     * On emulated external storage this uses the app-specific external files directory. Otherwise
     * it uses a private app directory created through Context.getDir.
     */
    public static File getDuplicatesDir() {
        if (Environment.isExternalStorageEmulated()) {
            return APP.getAppContext().getExternalFilesDir(DIRECTORY_DUPLICATES);
        }
        return APP.getAppContext().getDir(DIRECTORY_DUPLICATES, Context.MODE_PRIVATE);
    }

    public static String getEditorDraftDir() {
        StringBuilder b = new StringBuilder();
        b.append(getExternalCacheDir());
        b.append("editorDraft");
        b.append(File.separator);
        return b.toString();
    }

    public static String getEinkNotebook() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME).append("/").append("EinkNotebook").append("/");
        return sb.toString();
    }

    public static String getEmotDir() {
        return getWorkDir() + ".a" + File.separator;
    }

    /**
     * Context.getExternalCacheDir() returns null when shared storage is unavailable, and the
     * resulting exception is caught. The path is then assembled from the storage root and the
     * package name instead.
     */
    public static String getExternalCacheDir() {
        String path;
        try {
            path = APP.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator;
        } catch (Throwable e) {
            path = StorageUtil.getStorageDir() + "Android/data/" + APP.getAppContext().getPackageName() + "/cache/";
        }

        return path;
    }

    public static String getFontDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/font/";
    }

    public static String getGuideFilePath() {
        StringBuilder b = new StringBuilder();
        b.append(getBackupDir());
        b.append("guide.gd");
        return b.toString();
    }

    /**
     * Uses the same internal or shared choice and name-plus-size MD5 key as getBookCachePathName,
     * but with a ".hhc" ending and no trailing "4". It also creates the cache directory.
     */
    public static String getHHCFilePathName(String bookName) {
        String sb = getCacheDir();
        if (isInternalBook(bookName)) {
            sb = getCacheDirInternal();
        }
        FILE.createDir(sb);
        return sb + MD5.getMD5(bookName + FILE.getSize(bookName)) + ".hhc";
    }

    public static String getIdeaDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBookDir());
        sb.append("/");
        sb.append(".idea/");
        return sb.toString();
    }

    public static String getImageSaveDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME);
        sb.append("/saveImage/");
        return sb.toString();
    }

    /**
     * The native PDF library and its plugin.meta inside the private plugins/pdf folder.
     * getPdfLibOutsidePath and getPdfPluginConfigPath are the shared-storage counterparts.
     */
    public static String getInsidePdfLibPath() {
        return getInsidePdfModulePath() + "libiReader_pdf.so";
    }

    public static String getInsidePdfModulePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDataDataRoot());
        sb.append("plugins/");
        sb.append("pdf/");
        return sb.toString();
    }

    public static String getInsidePdfPluginConfigPath() {
        return getInsidePdfModulePath() + "plugin.meta";
    }

    public static String getInsidePluginPath() {
        return PluginPathUtil.getInsidePluginPath();
    }

    public static String getInstallApk() {
        StringBuilder builder = new StringBuilder();
        builder.append("/data/data/").append(APP.getPackageName());
        builder.append("/").append("apks.txt");
        return builder.toString();
    }

    public static String getLogDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/logs/";
    }

    public static String getMMKVDir() {
        return mmkv_path;
    }

    public static String getMarketDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME);
        sb.append("/iDown/");
        return sb.toString();
    }

    public static String getMarketFilePathName(String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getMarketDir());
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * The APK is named by the supplied MD5 inside the shared tmp directory, the same folder
     * getCacheDir returns.
     */
    public static String getMillionApk(String apk_md5) {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME);
        sb.append("/tmp/");
        sb.append(apk_md5);
        sb.append(".apk");
        return sb.toString();
    }

    /**
     * These two private folders are created by init() alongside the other log folders.
     */
    public static final String getMonitorHttpChannelErrLogPath() {
        return getDataDataRoot() + "cl/";
    }

    public static final String getMonitorLogPath() {
        return getDataDataRoot() + "mt/";
    }

    /**
     * init() deletes this file from the work folder, so the media scanner is not blocked there,
     * while covers keep their own .nomedia.
     */
    public static String getNomedia() {
        return StorageUtil.getStorageDir() + PATH.FOLDER_NAME + "/.nomedia";
    }

    public static String getNoteBook() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME);
        sb.append("/NoteBook/");
        return sb.toString();
    }

    public static String getOpenFailDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/books/.openfail/";
    }

    /**
     * Same naming and internal or shared choice as getChapPathName but with a ".pack" extension,
     * so both files of a chapter sit side by side.
     */
    public static String getPACKPathName(int bookID, int idx) {
        StringBuilder b = new StringBuilder();
        String d = getChapDir();
        if (isInternalBook(bookID)) {
            d = getChapDirInternal();
        }
        b.append(d);
        b.append(bookID);
        b.append('_');
        b.append(idx);
        b.append(".pack");
        return b.toString();
    }

    /**
     * Creates the cartoon directory if needed and returns its .base/ subfolder, which it does not
     * create itself.
     */
    public static final String getPaintHeadURLDir() {
        String s = getBookCartoonDir();
        if (!FILE.isDirExist(s)) {
            FILE.createDir(s);
        }
        StringBuilder sb = new StringBuilder(s);
        sb.append(".base/");
        return sb.toString();
    }

    public static final String getPaintListPath(String bookName_) {
        if (StringUtil.isEmpty(bookName_)) {
            return "";
        }
        return getBookCartoonListDir() + bookName_ + ".cps";
    }

    public static final String getPaintPagePath(String bookName_, String chapName_, String pageId_) {
        if (StringUtil.isEmpty(bookName_) || StringUtil.isEmpty(chapName_) || StringUtil.isEmpty(pageId_)) {
            return "";
        }
        // Files a page under the cartoon cache folder as <book>_<chapter>_<page>.zypg. Any empty
        // argument returns "" before the cache folder is touched.
        return (new StringBuilder(getCartoonCacheDir())).append(getChapterPageCacheNameStart(bookName_, chapName_)).append(pageId_).append(".zypg").toString();
    }

    /**
     * Creates the per-book folder and returns <cartoon>/<book>/<book>_<chapter>.epub. Any empty
     * argument returns "" without side effects.
     */
    public static final String getPaintPath(String bookName_, String chapName_) {
        if (StringUtil.isEmpty(bookName_) || StringUtil.isEmpty(chapName_)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(getBookCartoonDir());
        sb.append(bookName_);
        sb.append("/");
        String s = sb.toString();
        if (!FILE.isDirExist(s)) {
            FILE.createDir(s);
        }
        sb.append(bookName_);
        sb.append("_");
        sb.append(chapName_);
        sb.append(".epub");
        return sb.toString();
    }

    public static String getPdfBaseDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getPluginBaseDir());
        sb.append("pdf/");
        return sb.toString();
    }

    public static String getPdfDataFilesDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getPdfBaseDir());
        sb.append("data/");
        return sb.toString();
    }

    public static String getPdfLibOutsidePath() {
        return getPdfBaseDir() + "libiReader_pdf.so";
    }

    public static String getPdfModuleFileOutside(String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getPdfDataFilesDir());
        sb.append(fileName);
        return sb.toString();
    }

    public static String getPdfPluginConfigPath() {
        return getPdfBaseDir() + "plugin.meta";
    }

    public static String getPdfShareTempDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getPdfBaseDir());
        sb.append("tmp_share/");
        return sb.toString();
    }

    public static String getPdfTmpFile() {
        StringBuilder sb = new StringBuilder();
        sb.append(getPdfBaseDir());
        sb.append("catalyst.bin");
        return sb.toString();
    }

    public static String pluginBaseDir;

    /**
     * Refreshes the static pluginBaseDir from the current storage root on every call before
     * building <storage>/<folder>/plugins/, so a storage change is picked up without a restart.
     */
    public static String getPluginBaseDir() {
        pluginBaseDir = StorageUtil.getStorageDir();
        StringBuilder sb = new StringBuilder();
        sb.append(pluginBaseDir);
        sb.append(FOLDER_NAME);
        sb.append("/plugins/");
        return sb.toString();
    }

    public static void updatePluginBaseDir() {
        pluginBaseDir = StorageUtil.getStorageDir();
    }

    public static String getReaderDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/";
    }

    public static String getReadingPendantDir() {
        return getBookDir() + ".readingPendant/-701240889/";
    }

    /**
     * Returns null for an empty name and appends ".zyepub" when there is no extension. Otherwise
     * it swaps the extension for zyepub, keeping the dot, when FILE.getExt returns it without the
     * dot, as the comparison implies. For example, "a.epub" becomes "a.zyepub", and a name already
     * ending in zyepub is returned unchanged.
     */
    public static String getRealSerializedepubBookName(String bookName) {
        if (StringUtil.isEmpty(bookName))
            return null;
        String postFix = FILE.getExt(bookName);
        if (StringUtil.isEmpty(postFix)) {
            return bookName + ".zyepub";
        }
        if (!TextUtils.equals("zyepub", postFix))
            return bookName.substring(0, bookName.length() - postFix.length()) + "zyepub";
        return bookName;
    }

    public static String getRecommend() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getStorageDir());
        sb.append(FOLDER_NAME);
        sb.append("/Recommend/");
        return sb.toString();
    }

    /**
     * Like getExternalCacheDir, but it adds a download/ subfolder and falls back to a hardcoded
     * /sdcard prefix instead of the storage root.
     */
    public static String getSdcardCache() {
        String path;
        try {
            path = APP.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator + "download/";
        } catch (Throwable e) {
            path = "/sdcard/Android/data/" + APP.getAppContext().getPackageName() + "/cache/" + "download/";
        }

        return path;
    }

    /**
     * Serialized books live under <books>/zyepub/<bookId>/. Chapters are c-<id>.zycp and shared
     * resources are pubres/public-<hash>.zyres, with preRes.zip next to the chapters.
     */
    public static String getSerializedEpubBookDir(int bookId) {
        StringBuilder b = new StringBuilder();
        b.append(getSerializedEpubRootDir());
        b.append(bookId).append(File.separator);
        return b.toString();
    }

    public static String getSerializedEpubBookResDir(int bookId) {
        StringBuilder b = new StringBuilder();
        b.append(getSerializedEpubBookDir(bookId)).append("pubres").append(File.separator);
        return b.toString();
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapId) {
        StringBuilder b = new StringBuilder();
        b.append(getSerializedEpubBookDir(bookId));
        b.append("c-").append(chapId).append(".zycp");
        return b.toString();
    }

    public static String getSerializedEpubPreResPathName(int bookId) {
        return getSerializedEpubBookDir(bookId) + "preRes.zip";
    }

    public static String getSerializedEpubResPathName(int bookId, int hashCode) {
        StringBuilder b = new StringBuilder();
        b.append(getSerializedEpubBookResDir(bookId));
        b.append("public-").append(hashCode).append(".zyres");
        return b.toString();
    }

    public static String getSerializedEpubRootDir() {
        StringBuilder b = new StringBuilder();
        b.append(getBookDir()).append("zyepub").append(File.separator);
        return b.toString();
    }

    public static String getSharePrefsDir() {
        return shared_Prefs;
    }

    /**
     * Resolves the name under the MMKV directory, not under the shared_prefs directory that
     * getSharePrefsDir returns.
     */
    public static String getSharePrefsPathName(String sharePrefsName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getMMKVDir());
        sb.append(sharePrefsName);
        return sb.toString();
    }

    public static String getSkinDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/skins/";
    }

    public static String getTWSDataDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDataDataRoot());
        sb.append("tws");
        return sb.toString();
    }

    /**
     * The folder is keyed by book name and thumbnail height, and the file by width. It is created
     * on demand, so each size pair gets its own cached thumbnail.
     */
    public static String getThumbPath(Book_PDF bookpdf, int thumbnail_width, int thumbnail_height) {
        String path = getPdfBaseDir() + "pagethumbs/" + bookpdf.getBookName() + "_" + thumbnail_height + "/";
        File base_directory = new File(path);
        if (!(base_directory.isDirectory() && base_directory.exists())) {
            base_directory.mkdirs();
        }
        StringBuilder b = new StringBuilder();
        b.append(path).append("thumb_");
        b.append(thumbnail_width).append(".scov");
        return b.toString();
    }

    /**
     * Each account gets its own subfolder, named by the MD5 of the current user name from Account,
     * so uploads of different users do not mix.
     */
    public static String getUploadTxtDir() {
        return getUploadTxtRootDir() + MD5.getMD5(Account.getInstance().getUserName()) + File.separator;
    }

    public static String getUploadTxtRootDir() {
        StringBuilder b = new StringBuilder();
        b.append(StorageUtil.getStorageDir()).append(FOLDER_NAME).append("/.b/");
        return b.toString();
    }

    public static String getUsrHeadPicPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCacheDir());
        sb.append(MD5.getMD5(Account.getInstance().getUserName()));
        return sb.toString();
    }

    public static String getUsrHeadPicPath(String username) {
        StringBuilder sb = new StringBuilder();
        sb.append(getCacheDir());
        sb.append(MD5.getMD5(username));
        return sb.toString();
    }

    public static String getWebViewCacheDir() {
        StringBuilder b = new StringBuilder();
        b.append(getExternalCacheDir()).append("webview").append(File.separator);
        return b.toString();
    }

    public static String getWorkDir() {
        return StorageUtil.getStorageDir() + FOLDER_NAME + "/";
    }

    public static void init() {
        // This must be checked before the createDir call below, which makes the work folder exist
        // and would otherwise always hide a fresh install from the migration check.
        boolean isNewAfterAndroidQ = !FILE.isDirExist(getWorkDir());
        FILE.createDir(getWorkDir());
        FILE.createDir(getBookDir());
        FILE.createDir(getChapDir());
        FILE.createDir(getChapListDir());
        FILE.createDir(getDRMDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinDir());
        FILE.createDir(getBackupDir());
        FILE.createDir(getBookDirInternal());
        FILE.createDir(getCoverDirInternal());
        FILE.createDir(getChapDirInternal());
        FILE.createDir(getCacheDirInternal());
        FILE.createDir(getChapListDirInternal());
        FILE.createDir(getImageSaveDir());
        FILE.createDir(getOpenFailDir());
        FILE.createDir(getBetaDirInternal());
        FILE.createDir(getPdfBaseDir());
        FILE.createDir(getPdfDataFilesDir());
        FILE.createDir(getInsidePdfModulePath());
        FILE.createDir(getPdfShareTempDir());
        FILE.createDir(getRecommend());
        FILE.createDir(getMarketDir());
        FILE.createDir(getLogDir());
        // Removes any .nomedia from the work folder so its content is visible to the media
        // scanner, while the next line hides only the covers.
        FILE.delete(getNomedia());
        FILE.createEmptyFile(getCoverNomedia());
        FILE.createDir(getNoteBook());
        FILE.createDir(getMonitorLogPath());
        FILE.createDir(getMonitorHttpChannelErrLogPath());
        FILE.createDir(getDexCacheParentDirectPath());
        // The serialized-epub root is created before its path is handed to the native core, so the
        // core receives an existing directory.
        FILE.createDir(getSerializedEpubRootDir());
        core.setSerialEpubDataPath(getSerializedEpubRootDir());
        FILE.createDir(getEmotDir());
        FILE.createDir(getEinkNotebook());
        // Migration is attempted only when the work folder was missing at startup, so existing
        // data in the new folder is not overwritten on later launches.
        if (isNewAfterAndroidQ) {
            migrateLegacyDir();
        }

    }

    /**
     * Requires an underscore after the first character and the ".chap2" ending, matching the names
     * getChapPathName produces.
     */
    public static boolean isChapPathName(String pathName) {
        return pathName.indexOf("_") > 0 && pathName.endsWith(".chap2");
    }

    /**
     * A path counts as internal only when it starts with /data/data/, so null and relative names
     * are never internal.
     */
    public static boolean isInternalBook(String bookName) {
        if (bookName == null)
            return false;
        return bookName.startsWith("/data/data/");
    }

    public static boolean isInternalBook(int bookID) {
        return InternalBookList.getInstance().isInternalBook(bookID);
    }

    /**
     * True only for a non-empty path containing both the package name and "sandbox", in any
     * position.
     */
    public static boolean isSandBox(String bookPath) {
        return !TextUtils.isEmpty(bookPath) && bookPath.contains(APP.getPackageName()) && bookPath.contains("sandbox");
    }

}
