/*
 * Loads handwritten notebooks from a meta JSON file, with their optional resources, background and
 * template files, and renders their pages to bitmaps on one low-priority HandlerThread. The public
 * methods only post messages to EngineHandler, which handles each one while holding the NoteEngine
 * monitor and reports back through EngineCallback.onEvent. A render or get-all-pages request gets
 * its own callback in the message, while an open-book request reports through the shared callback
 * field. Drawing is layered: a background image or colour first, then inserted pictures, then the
 * content bitmap. MSG_RELEASE quits the looper, so no message posted after it is handled.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.handwrite.engine.NotePage.PicInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记引擎，负责笔记的解析与渲染
 * <p>
 * 作用线程创建自己的线程
 * </p>
 *
 */
public class NoteEngine {

    /**
     * Result codes of loadBook: 4097 on success, 4098 when the book can't be read, 4099 when its
     * meta version is above 2.
     */
    public static final int TYPE_OK = 4097;
    public static final int TYPE_LOAD_FAILED = TYPE_OK + 1;
    public static final int TYPE_NEW_FORMAT = TYPE_LOAD_FAILED + 1;

    public static final int MSG_LOAD_PAGE = 4100;

    public static final int MSG_CLOSE = MSG_LOAD_PAGE + 1;
    public static final int MSG_CHECK_BOOK = MSG_CLOSE + 1;
    public static final int MSG_OPEN_BOOK = MSG_CHECK_BOOK + 1;
    public static final int MSG_OPEN_BOOK_ASYNC = MSG_OPEN_BOOK + 1;

    public static final int MSG_GET_ALL_PAGES = 5376;
    public static final int MSG_RENDER_PAGE = MSG_GET_ALL_PAGES + 1;

    public static final String PARAM_PAGE_KEY = "param_note_page";
    public static final String PARAM_SCALE_KEY = "param_scale";

    public static final int MSG_RELEASE = 4096;
    public static final int MSG_RESERVED_4105 = 4105;
    public static final int MSG_RESERVED_4112 = 4112;
    public static final int MSG_RESERVED_4113 = 4113;
    public static final String THREAD_NAME = "NoteEngineThread";
    /**
     * Written by loadBook on the engine thread and read by getters on any thread without the lock,
     * so it is volatile to make the latest assignment visible to those readers.
     */
    public volatile HandwrittenNotebook book;
    public EngineHandler handler;// 引擎线程Handler
    public EngineCallback callback;// 引擎回调

    public NoteEngine() {
        // The thread has to be started before getLooper is called, because getLooper waits until
        // the started thread has created its looper.
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        handler = new EngineHandler(thread.getLooper());
    }

    public class EngineHandler extends Handler {

        public EngineHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // 同步同一个实例
            synchronized (NoteEngine.this) {
                // loadBook and loadPage also lock this instance, and Java monitors are reentrant,
                // so calling them from inside this block does not deadlock.
                switch (msg.what) {
                    case MSG_OPEN_BOOK: {
                        // 主要在解析笔记
                        String filePath = (String) msg.obj;
                        final int ret = loadBook(filePath);
                        // 回调一些事件
                        if (callback != null) {
                            // The event code depends only on whether ret equals TYPE_OK, and ret
                            // itself goes out as the payload so a listener can tell a load failure
                            // from a newer format.
                            callback.onEvent(ret == TYPE_OK ? 1048579 : 1048580, ret);
                        }
                        break;
                    }
                    case MSG_RELEASE: {
                        // Pending messages and the callback are cleared before the looper stops.
                        // quitSafely exists only from API 18, and older devices fall back to quit.
                        BitmapPool.releaseAll();
                        removeCallbacksAndMessages(null);
                        callback = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            getLooper().quitSafely();
                        } else {
                            getLooper().quit();
                        }
                        break;
                    }
                    case MSG_RENDER_PAGE: {
                        Bundle data = msg.getData();
                        // This local callback comes from the message and hides the field, so each
                        // render request answers only its own caller.
                        EngineCallback callback = (EngineCallback) msg.obj;
                        NotePage page = null;
                        float scale = 1;
                        // The failure code is the default and changes only once a bitmap has been
                        // obtained.
                        int code = 1048834;
                        if (data != null) {
                            page = data.getParcelable(PARAM_PAGE_KEY);
                            // 确定素材的缩放比例
                            scale = 1 / (float) data.getInt(PARAM_SCALE_KEY, 1);

                            // Page numbers are 1-based and must fall within the open book. With no
                            // book open getPageCount is 0, so every request fails here.
                            if (page != null && page.mPageNum > 0 && page.mPageNum <= getPageCount()) {
                                // The cache key is only the book id and page number, so the cache
                                // is used only for full-size requests.
                                Bitmap b = scale == 1 ? NotePageBitmapUtil.getCachedBitmap(book.getBookId(), String.valueOf(page.mPageNum)) : null;
                                if (b == null) {
                                    b = renderPageInternal(page.mPageNum, scale);
                                    if (b != null && scale == 1) {
                                        NotePageBitmapUtil.saveBitmap(b, NotePageBitmapUtil.getCachePath(book.getBookId(), String.valueOf(page.mPageNum)));
                                    }
                                }

                                if (b != null) {
                                    PicInfo bg = new PicInfo();
                                    bg.bitmap = b;
                                    // The page sent back to the caller carries the rendered bitmap
                                    // as its background.
                                    page.setBackground(bg);
                                    // 返回成功
                                    code = 1048833;
                                }
                            }
                        }

                        if (callback != null) {
                            callback.onEvent(code, page);
                        }
                        break;
                    }
                    // 一次性获取所有页面
                    case MSG_GET_ALL_PAGES: {
                        List<NotePage> pages = new ArrayList<>();
                        // Pages that fail to load are skipped, so the list can be shorter than the
                        // page count, and a list index need not equal the page number minus 1.
                        for (int i = 1; i <= getPageCount(); i++) {
                            NotePage page = loadPage(i);
                            if (page != null) {
                                pages.add(page);
                            }
                        }
                        EngineCallback getAllCb = (EngineCallback) msg.obj;
                        if (getAllCb != null) {
                            getAllCb.onEvent(1048832, pages);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one page bitmap for the open book at the given scale, or returns null when no book is
     * open, the page name is empty, or any step throws (the exception is logged). The caller owns
     * the returned bitmap, which comes from BitmapPool.
     */
    private Bitmap renderPageInternal(int pageNum, float scale) {
        if (book == null) {
            return null;
        }

        try {
            NotePage page;
            String relName = book.getPageName(pageNum);
            if (TextUtils.isEmpty(relName)) {
                return null;
            }

            String data = FILE.read(book.resolvePath(relName));
            page = NoteJsonCodec.parseNotePage(new JSONObject(data));
            // The page JSON carries no colour of its own here, so the colour comes from the book
            // by page name and is used only when no background image gets drawn.
            page.setBackgroundColor(book.getPageBackgroundColor(relName));

            relName = book.getPageBackgroundPath(relName);
            Bitmap bgBitmap = null;
            if (!TextUtils.isEmpty(relName)) {
                bgBitmap = BitmapFactory.decodeFile(book.resolvePath(relName));
            }
            if (bgBitmap != null) {
                PicInfo bg = new PicInfo();
                bg.resName = relName;
                bg.bitmap = bgBitmap;
                page.setBackground(bg);
            }

            // The size is the page size times scale, truncated toward zero: a width of 1001 at
            // scale 0.5 gives 500.
            final int width = (int) (page.getWidth() * scale);
            final int height = (int) (page.getHeight() * scale);

            Bitmap bitmap = BitmapPool.obtain(width, height, Bitmap.Config.RGB_565, false);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect bgSrc;
            RectF bgDst = null;
            Matrix matrix = null;

            PicInfo bgPic = page.getBackground();
            if (bgPic != null && bgPic.bitmap != null) {
                bgSrc = null;
                bgDst = new RectF();
                bgDst.set(0, 0, width, height);
                // A null source rect draws the whole background image stretched to the full
                // bitmap. The image is recycled right after drawing because only the composed
                // bitmap is kept.
                canvas.drawBitmap(bgPic.bitmap, bgSrc, bgDst, paint);
                bgPic.bitmap.recycle();
                bgPic.bitmap = null;
            } else {
                canvas.drawColor(page.getBackgroundColor());
            }

            // 加载插入素材
            List<PicInfo> mInsertPic = page.getInsertedPics();
            // One RectF and one Matrix are reused for every inserted picture, so each one is reset
            // or overwritten before it is used.
            if (mInsertPic != null && mInsertPic.size() > 0) {
                // 底层页面为空的，为了画插入素材所用
                if (bgDst == null) {
                    bgDst = new RectF();
                }
                matrix = new Matrix();

                Iterator<PicInfo> iterator = mInsertPic.iterator();
                while (iterator.hasNext()) {
                    PicInfo pic = iterator.next();
                    // 先获取图片真实宽和高
                    String resPath = book.resolvePath(pic.resName);// 素材的全路径
                    // An inserted picture whose file is missing is removed from the page's list
                    // and from the book's resources by its md5. A picture whose file exists but
                    // doesn't decode is only skipped and stays in the list.
                    if (!FILE.isExist(resPath)) {
                        iterator.remove();
                        if (book.resources != null) {
                            book.resources.remove(pic.md5);
                        }
                    } else {
                        pic.bitmap = BitmapFactory.decodeFile(resPath);
                        if (pic.bitmap == null) {
                            continue;
                        }

                        int rotation = NotePageBitmapUtil.getRotation(pic.picOri, 0);
                        NotePage.transformCoord(page.getWidth(), page.getHeight(), pic, 0);

                        bgDst.set(pic.left * scale, pic.top * scale, pic.right * scale,
                                pic.bottom * scale);
                        // 缩放比例计算要依照旋转后的方向确定
                        float picScale = rotation == 0 ? (bgDst.height() / pic.bitmap.getHeight())
                                : (bgDst.width() / pic.bitmap.getHeight());
                        // Rotating by 90 about the origin moves the image to x from -height to 0,
                        // and translating by height brings it back to 0. For -90 the image lies at
                        // y from -width to 0 and is shifted down by width. Any other rotation
                        // value is drawn unrotated.
                        if (rotation == 90) {
                            matrix.setRotate(rotation);
                            matrix.postTranslate(pic.bitmap.getHeight(), 0);
                        } else if (rotation == -90) {
                            matrix.setRotate(rotation);
                            matrix.postTranslate(0, pic.bitmap.getWidth());
                        } else {
                            matrix.reset();
                        }
                        // The order is rotate, then scale, then move to the target box's top-left
                        // corner, all in page coordinates multiplied by scale.
                        matrix.postScale(picScale, picScale);
                        matrix.postTranslate(bgDst.left, bgDst.top);
                        canvas.drawBitmap(pic.bitmap, matrix, paint);
                        pic.bitmap.recycle();
                        pic.bitmap = null;
                    }
                }
            }

            // The content layer is drawn last, on top of the background and the inserted pictures.
            // Its matrix comes from applyContentTransform for the output size, and its bitmap goes
            // back to BitmapPool after drawing.
            PicInfo contentPic = page.getContent();
            if (contentPic != null) {
                // 1˙先加载素材
                String contentPath = book.resolvePath(contentPic.resName);
                if (FILE.isExist(contentPath)) {
                    contentPic.bitmap = NotePageBitmapUtil.decodeBitmap(contentPath);
                }

                if (contentPic.bitmap != null) {
                    if (matrix == null) {
                        matrix = new Matrix();
                    }
                    NotePageBitmapUtil.applyContentTransform(contentPic, width, height, 0, matrix);
                    canvas.drawBitmap(contentPic.bitmap, matrix, paint);
                    BitmapPool.recycle(contentPic.bitmap);
                }
            }

            return bitmap;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Parses one page by its 1-based number and stamps it with its name and number. It returns
     * null with no open book, an empty page name, or any read or parse error.
     */
    private NotePage loadPage(int pageNum) {
        synchronized (this) {
            try {
                NotePage page;
                if (book == null) {
                    return null;
                }
                String relName = book.getPageName(pageNum);
                if (TextUtils.isEmpty(relName)) {
                    return null;
                }
                String data = FILE.read(book.resolvePath(relName));
                page = NoteJsonCodec.parseNotePage(new JSONObject(data));
                page.mPageName = relName;
                page.mPageNum = pageNum;
                return page;
            } catch (Exception e) {
                LOG.e(e);
                return null;
            }
        }
    }

    /**
     * Returns null unless meta has at least one page. Note that status holds the page count, path
     * holds the meta id and type holds the format version.
     */
    public static NoteInfo toNoteInfo(BookMeta meta) {

        if (meta != null && meta.pages != null
                && meta.pages.size() >= 1) {
            NoteInfo info = new NoteInfo();
            info.label = meta.label;
            info.path = meta.id;
            info.startTime = meta.startTime;
            info.description = meta.description;
            info.endTime = meta.endTime;
            info.type = meta.version;
            info.name = meta.name;
            info.status = meta.pages.size();

            return info;
        }
        return null;
    }

    /**
     * 打开笔记
     *
     * @param path 笔记路径
     * @return 返回码
     */
    private int loadBook(String path) {
        synchronized (this) {
            int code = TYPE_OK;
            // The field is replaced before it is checked, so a failed load leaves book null, while
            // a newer-format result still leaves the parsed book open.
            book = NoteEngine.readBook(path);
            if (book == null || book.getMetaInfo() == null) {
                return TYPE_LOAD_FAILED;
            }
            if (book.getMetaInfo().version > 2) {
                return TYPE_NEW_FORMAT;
            }
            return code;
        }
    }

    /**
     * 按给定笔记渲染指定页
     */
    public static Bitmap renderPageFrom(HandwrittenNotebook book, int pageNum, float scale) {
        if (book == null) {
            return null;
        }

        try {
            NotePage page;
            String relName = book.getPageName(pageNum);
            if (TextUtils.isEmpty(relName)) {
                return null;
            }

            String data = FILE.read(book.resolvePath(relName));
            page = NoteJsonCodec.parseNotePage(new JSONObject(data));
            page.setBackgroundColor(book.getPageBackgroundColor(relName));

            relName = book.getPageBackgroundPath(relName);
            Bitmap bgBitmap = null;
            if (!TextUtils.isEmpty(relName)) {
                bgBitmap = BitmapFactory.decodeFile(book.resolvePath(relName));
            }
            if (bgBitmap != null) {
                PicInfo bg = new PicInfo();
                bg.resName = relName;
                bg.bitmap = bgBitmap;
                page.setBackground(bg);
            }

            final int width = (int) (page.getWidth() * scale);
            final int height = (int) (page.getHeight() * scale);

            Bitmap bitmap = BitmapPool.obtain(width, height, Bitmap.Config.RGB_565, false);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect bgSrc;
            RectF bgDst = null;
            Matrix matrix = null;

            PicInfo bgPic = page.getBackground();
            if (bgPic != null && bgPic.bitmap != null) {
                bgSrc = null;
                bgDst = new RectF();
                bgDst.set(0, 0, width, height);
                canvas.drawBitmap(bgPic.bitmap, bgSrc, bgDst, paint);
                bgPic.bitmap.recycle();
                bgPic.bitmap = null;
            } else {
                canvas.drawColor(page.getBackgroundColor());
            }

            // 加载插入素材
            List<PicInfo> mInsertPic = page.getInsertedPics();
            if (mInsertPic != null && mInsertPic.size() > 0) {
                // 底层页面为空的，为了画插入素材所用
                if (bgDst == null) {
                    bgDst = new RectF();
                }
                matrix = new Matrix();

                Iterator<PicInfo> iterator = mInsertPic.iterator();
                while (iterator.hasNext()) {
                    PicInfo pic = iterator.next();
                    // 先获取图片真实宽和高
                    String resPath = book.resolvePath(pic.resName);// 素材的全路径
                    pic.bitmap = BitmapFactory.decodeFile(resPath);
                        if (pic.bitmap == null) {
                            continue;
                        }

                        int rotation = NotePageBitmapUtil.getRotation(pic.picOri, 0);
                        NotePage.transformCoord(page.getWidth(), page.getHeight(), pic, 0);

                        bgDst.set(pic.left * scale, pic.top * scale, pic.right * scale,
                                pic.bottom * scale);
                        // 缩放比例计算要依照旋转后的方向确定
                        float picScale = rotation == 0 ? (bgDst.height() / pic.bitmap.getHeight())
                                : (bgDst.width() / pic.bitmap.getHeight());
                        if (rotation == 90) {
                            matrix.setRotate(rotation);
                            matrix.postTranslate(pic.bitmap.getHeight(), 0);
                        } else if (rotation == -90) {
                            matrix.setRotate(rotation);
                            matrix.postTranslate(0, pic.bitmap.getWidth());
                        } else {
                            matrix.reset();
                        }
                        matrix.postScale(picScale, picScale);
                        matrix.postTranslate(bgDst.left, bgDst.top);
                        canvas.drawBitmap(pic.bitmap, matrix, paint);
                        pic.bitmap.recycle();
                        pic.bitmap = null;
                }
            }

            PicInfo contentPic = page.getContent();
            if (contentPic != null) {
                // 1˙先加载素材
                contentPic.bitmap = NotePageBitmapUtil.decodeBitmap(book.resolvePath(contentPic.resName));
                if (contentPic.bitmap != null) {
                    if (matrix == null) {
                        matrix = new Matrix();
                    }
                    NotePageBitmapUtil.applyContentTransform(contentPic, width, height, 0, matrix);
                    canvas.drawBitmap(contentPic.bitmap, matrix, paint);
                    BitmapPool.recycle(contentPic.bitmap);
                }
            }

            return bitmap;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Returns null for an empty path, an empty meta file, a meta with no pages, or any exception.
     * Failing to parse the optional resources or background JSON is only logged, and the book is
     * still returned.
     */
    public static HandwrittenNotebook readBook(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            HandwrittenNotebook book2 = new HandwrittenNotebook();
            // dirName is set before any resolvePath call below, which resolves the resources,
            // background and template paths.
            book2.dirName = FILE.getDirName(path);
            // 加载meta的数据
            String data = FILE.read(path);
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            BookMeta meta = NoteJsonCodec.parseNoteMeta(new JSONObject(data));
            if (meta == null || meta.pages == null
                    || meta.pages.size() < 1) {
                return null;
            } else {
                // 设置文件名字
                meta.name = FILE.getNameFix(path);
                book2.setMetaInfo(meta);
            }

            if (!TextUtils.isEmpty(meta.resourcesPath)
                    && FILE.isExist(book2.resolvePath(meta.resourcesPath))) {
                data = FILE.read(book2.resolvePath(meta.resourcesPath));
                if (!TextUtils.isEmpty(data)) {
                    try {
                        book2.resources = NoteJsonCodec.parseResources(new JSONArray(data));
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }

            } else {
                // When the resources file is not present its path is cleared in the meta. The
                // background and template paths below are handled the same way.
                meta.resourcesPath = null;
            }

            if (!TextUtils.isEmpty(meta.backgroundPath)
                    && FILE.isExist(book2.resolvePath(meta.backgroundPath))) {
                data = FILE.read(book2.resolvePath(meta.backgroundPath));
                if (!TextUtils.isEmpty(data)) {
                    try {
                        book2.background = NoteJsonCodec.parseBackground(new JSONObject(data));
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }

            } else {
                meta.backgroundPath = null;
            }

            if (!TextUtils.isEmpty(meta.templatePath)
                    && FILE.isExist(book2.resolvePath(meta.templatePath))) {
                String tmpPath = book2.resolvePath(meta.templatePath);
                if (!TextUtils.isEmpty(tmpPath)) {
                    try {
                        book2.template = NoteJsonCodec.readNoteTemplate(tmpPath);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            } else {
                meta.templatePath = null;
            }
            return book2;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Reads only the meta file, with no resources, background or template, and returns null for a
     * null path, an empty file, any exception, or a meta that toNoteInfo rejects.
     */
    public static NoteInfo readNoteInfo(String path) {
        if (path == null) {
            return null;
        }

        try {
            String data = FILE.read(path);
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            BookMeta meta = NoteJsonCodec.parseNoteMeta(new JSONObject(data));
            // 设置文件名字
            meta.name = FILE.getNameFix(path);
            return NoteEngine.toNoteInfo(meta);
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    public void render(NotePage page, int samplingSize, EngineCallback callback) {
        // Same as renderDelayed with no delay, and the result arrives on the engine thread through
        // the given callback.
        renderDelayed(page, samplingSize, callback, 0);
    }

    public String getBookId() {
        if (book == null) {
            return null;
        }
        // Reads the id from the open book's meta info, and returns null while no book is loaded.
        return book.getMetaInfo().id;
    }

    /**
     * 获取笔记完整的路径
     */
    public String getBookPath() {
        if (book == null) {
            return null;
        } else {
            return book.resolvePath(book.getMetaResName());
        }
    }

    /**
     * 获取笔记信息
     */
    public NoteInfo getNoteInfo() {
        if (book == null) {
            return null;
        } else {
            return toNoteInfo(book.getMetaInfo());
        }
    }

    /**
     * Reads the volatile field without the engine lock, so from another thread the count reflects
     * whatever book was last assigned.
     */
    public int getPageCount() {
        return book == null ? 0 : book.getPageCount();
    }

    public void renderDelayed(NotePage page, int samplingSize,
            EngineCallback callback, long delayMillis) {
        // The callback rides in msg.obj, and the page and sampling size go in a Bundle under
        // PARAM_PAGE_KEY and PARAM_SCALE_KEY, which MSG_RENDER_PAGE reads back.
        Message msg = handler.obtainMessage(MSG_RENDER_PAGE, callback);
        Bundle data = new Bundle();
        data.putParcelable(PARAM_PAGE_KEY, page);
        data.putInt(PARAM_SCALE_KEY, samplingSize);
        msg.setData(data);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void getAllPages(EngineCallback callback) {
        // All pages are parsed in one pass on the engine thread, and the list goes to this
        // callback, not the shared field.
        handler.sendMessage(handler.obtainMessage(MSG_GET_ALL_PAGES, callback));
    }

    public int indexOfPage(String pageName) {
        // Returns -1 when no book is open, and otherwise whatever index the book reports for that
        // page name.
        return book == null ? -1 : book.indexOfPage(pageName);
    }

    /**
     * 打开笔记
     *
     * @param path
     *            笔记路径
     */
    public void openBookAsync(String path) {
        // The path goes in msg.obj, and the outcome is sent to the callback set through
        // setEngineCallback.
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_BOOK, path));
    }

    public void release() {
        // The hasMessages check keeps a second release from being queued while one is still
        // pending.
        if (handler != null && !handler.hasMessages(MSG_RELEASE)) {
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    public void setEngineCallback(EngineCallback callback) {
        // Only open-book results go to this callback. MSG_RELEASE sets it back to null.
        this.callback = callback;
    }
}
