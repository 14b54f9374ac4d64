package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.JNITwsContent;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * Stand-in for the native reader engine (the real one is a native library that is not here).
 * It reads plain text books, HTML pages (their tags taken out) and EPUB books (each document of
 * the spine a chapter, its first line the title): it opens the file, splits a text into chapters
 * at chapter headings, lays each chapter out in pages for the current page size and font, draws
 * the current page into a bitmap, moves between pages and chapters and finds text. Formats it cannot read
 * fail to open with an error, as the engine reports them. An online book's chapter file
 * ("<book id>_<chapter index>.chap2") opens that book at that chapter: its other chapters are
 * asked for (needChapter) as reading reaches them, and added when handed over (putChapter).
 */
public class core {
    /** Error codes as the engine reports them. */
    public static final int ERR_FILE_NOT_FOUND = 1;
    public static final int ERR_FORMAT = 2;
    public static final int ERR_READ = 3;

    private static final Pattern CHAPTER_TITLE = Pattern.compile(
            "^[ \\t\\u3000]*(第[0-9零一二三四五六七八九十百千万两〇]{1,9}[章节回卷集部篇].{0,30}|(?i:chapter)\\s+\\d+.{0,30})$",
            Pattern.MULTILINE);
    private static final int MAX_CHAPTER_CHARS = 20000;
    /** An online book's chapter file: book id and chapter index. */
    protected static final Pattern ONLINE_CHAPTER = Pattern.compile("(\\d+)_(\\d+)\\.chap2");
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,7}|#[xX][0-9a-fA-F]{1,6}|amp|lt|gt|quot|apos|nbsp);");
    private static final List<String> ENTITY_NAMES = Arrays.asList("amp", "lt", "gt", "quot", "apos", "nbsp");

    private static String sInfoTime = "";
    private static float sInfoPower = 1f;
    /** The trusted time (seconds) last handed over, and when (elapsed ms) it was. */
    private static long sTrustedSeconds;
    private static long sTrustedAt;
    private static String sSerialEpubDataPath;
    private static String sDictPath;

    /** One chapter of the open book: its title and text. */
    protected static class Chapter {
        public String title;
        public String text;
        /** Start offset (in chars) of each page in text, for the current layout. */
        public List<Integer> pages;
        /** An online book's chapter not handed over yet (empty until then). */
        public boolean missing;
        /** Height the text takes on the last page, under which the chapter's end goes. */
        public int tailHeight;
    }

    protected final List<Chapter> mChapters = new ArrayList<>();
    protected String mBookPath;
    protected Book_Property mProperty;
    protected ZLError mOpenError;
    protected ZLError mLastError;
    protected int mChapIndex;
    protected int mPageIndex;
    /** The online book open, 0 for a book file. */
    protected int mOnlineBookId;

    protected JNIEventCallback mEventCallback;
    protected JNISearchCallback mSearchCallback;
    protected JNIDividePageCallback mDividePageCallback;

    protected int mWidth;
    protected int mHeight;
    protected int mBgColor = 0xfff5f0e6;
    protected String mBgImgPath;
    protected boolean mUseBgImg;
    protected int mFontColor = 0xff222222;
    protected int mFontSize = 48;
    protected int mDefFontSize = 48;
    protected String mFontFamily;
    protected float mLineSpacePer = 0.2f;
    protected float mSectSpacePer = 0.5f;
    protected int mMarginLeft = 40, mMarginTop = 60, mMarginRight = 40, mMarginBottom = 60;
    protected int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    protected int mInfobarTopH, mInfobarBottomH;
    protected int mInfobarFontSize = 28;
    protected int mEffectMode = 1;
    protected boolean mTraditional;

    protected String mSearchKeywords;
    /** Where a search told to go on (direction 0) starts. */
    protected String mSearchNext;
    protected String mHighlightStart;
    protected String mHighlightEnd;
    protected boolean mTtsOn;

    private Bitmap mPageBitmap;

    // ---- opening -------------------------------------------------------------------------------

    /**
     * Opens a plain text, HTML or EPUB book and goes to position (null for the start). On failure
     * the error is kept for getOpenError().
     */
    public boolean openBook(String path, String position) {
        close();
        mBookPath = path;
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            mOpenError = new ZLError(ERR_FILE_NOT_FOUND, "file not found: " + path);
            mLastError = mOpenError;
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        List<String> spine;
        String text;
        try {
            spine = name.endsWith(".epub") ? readEpub(file) : null;
            text = spine != null ? (spine.isEmpty() ? null : "") : readText(file);
        } catch (IOException e) {
            mOpenError = new ZLError(ERR_READ, e.getMessage());
            mLastError = mOpenError;
            return false;
        }
        if (text == null) {
            mOpenError = new ZLError(ERR_FORMAT, "unsupported format: " + path);
            mLastError = mOpenError;
            return false;
        }
        if (name.matches(".*\\.x?html?")) {
            text = stripMarkup(text);
        }
        Matcher online = ONLINE_CHAPTER.matcher(file.getName());
        mOnlineBookId = online.matches() ? Integer.parseInt(online.group(1)) : 0;
        mProperty = new Book_Property(file.getName().replaceFirst("\\.[^.]*$", ""), mOnlineBookId, 1);
        int first = 0;
        if (mOnlineBookId > 0) {
            first = putChapter(Integer.parseInt(online.group(2)), text);
        } else if (spine != null) {
            for (String chapter : spine) {
                String[] lines = chapter.split("\n", 2);
                addChapter(lines[0], lines.length > 1 ? lines[1] : "");
            }
        } else {
            splitChapters(text);
        }
        mOpenError = null;
        layoutAll();
        // an online book opens at its chapter unless the position is in it
        boolean elsewhere = mOnlineBookId > 0 && isMissingChapter(getPositionChapIndexContainNegative(position));
        onGotoPosition(elsewhere ? createPosition(first, 0, false) : position);
        return true;
    }

    /** Whether chapter index is not there to show (an online book's chapter not handed over). */
    protected boolean isMissingChapter(int index) {
        return index < 0 || index >= mChapters.size() || mChapters.get(index).missing;
    }

    /**
     * Puts an online book's chapter file text (its title line, then its text) at index, laid out,
     * the chapters before it missing until they come; returns index.
     */
    protected int putChapter(int index, String text) {
        while (mChapters.size() <= index) {
            addChapter("", "");
            mChapters.get(mChapters.size() - 1).missing = true;
            layoutChapter(mChapters.get(mChapters.size() - 1));
        }
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", 2);
        Chapter chapter = mChapters.get(index);
        chapter.title = lines[0].trim();
        chapter.text = lines.length > 1 ? lines[1].replaceAll("^\\n+", "") : "";
        chapter.missing = false;
        layoutChapter(chapter);
        return index;
    }

    /** The text of a book or chapter file; null when it is no text. */
    protected static String readText(File file) throws IOException {
        return decode(readAll(new FileInputStream(file)));
    }

    /** The text of each document of an EPUB's spine, in order (container.xml, then the OPF's manifest and spine). */
    private static List<String> readEpub(File file) throws IOException {
        List<String> chapters = new ArrayList<>();
        ZipFile zip = new ZipFile(file);
        try {
            Element root = (Element) xml(zip, "META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
            String opf = root == null ? "" : root.getAttribute("full-path");
            Document pkg = xml(zip, opf);
            Map<String, String> hrefs = new HashMap<>();
            NodeList items = pkg.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                hrefs.put(((Element) items.item(i)).getAttribute("id"), ((Element) items.item(i)).getAttribute("href"));
            }
            URI base = new URI(null, null, opf, null);
            NodeList refs = pkg.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String href = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                ZipEntry entry = href == null ? null : zip.getEntry(base.resolve(href).getPath());
                String html = entry == null ? null : decode(readAll(zip.getInputStream(entry)));
                // a document with no text (a cover image) makes no chapter
                String text = html == null ? "" : stripMarkup(html);
                if (!text.isEmpty()) {
                    chapters.add(text);
                }
            }
        } catch (ParserConfigurationException | SAXException | URISyntaxException e) {
            throw new IOException(e);
        } finally {
            zip.close();
        }
        return chapters;
    }

    private static Document xml(ZipFile zip, String path) throws IOException, ParserConfigurationException, SAXException {
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            throw new FileNotFoundException(path);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(zip.getInputStream(entry));
    }

    /** The text of an HTML page: tags out (head, scripts and styles whole), block ends as line breaks, common entities decoded. */
    private static String stripMarkup(String html) {
        String text = html.replaceAll("(?is)<!--.*?-->|<(head|script|style)\\b.*?</\\1\\s*>", "")
                .replaceAll("\\s+", " ")
                .replaceAll("(?i)<(br|/?(p|div|h[1-6]|li|tr|blockquote|section))\\b[^>]*>", "\n")
                .replaceAll("<[^>]*>", "");
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String entity = m.group(1);
            int c = entity.charAt(0) != '#' ? "&<>\"'\u00a0".charAt(ENTITY_NAMES.indexOf(entity))
                    : Character.toLowerCase(entity.charAt(1)) == 'x' ? Integer.parseInt(entity.substring(2), 16)
                    : Integer.parseInt(entity.substring(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(c))));
        }
        m.appendTail(sb);
        return sb.toString().replaceAll(" *\n[ \n]*", "\n").trim();
    }

    /** Asks for an online book's missing chapter index; true when it was asked. */
    protected boolean needChapter(int index) {
        return false;
    }

    public boolean isBookOpened() {
        return !mChapters.isEmpty();
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    public ZLError getLastError() {
        return mLastError;
    }

    public void close() {
        mChapters.clear();
        mOnlineBookId = 0;
        mChapIndex = 0;
        mPageIndex = 0;
        mHighlightStart = mHighlightEnd = null;
    }

    public void cancelOpen() {
        if (!isBookOpened()) {
            mOpenError = new ZLError(ERR_READ, "canceled");
        }
    }

    public Book_Property getBookInfo() {
        return mProperty;
    }

    public Book_Property getBookProperty() {
        return mProperty;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** UTF-8 (with or without BOM), UTF-16 with BOM, else GBK; null for binary data. */
    private static String decode(byte[] data) {
        for (int i = 0; i < Math.min(data.length, 4096); i++) {
            if (data[i] == 0 && !(data.length > 1 && ((data[0] == (byte) 0xff && data[1] == (byte) 0xfe)
                    || (data[0] == (byte) 0xfe && data[1] == (byte) 0xff)))) {
                return null;
            }
        }
        if (data.length >= 2 && data[0] == (byte) 0xff && data[1] == (byte) 0xfe) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16LE"));
        }
        if (data.length >= 2 && data[0] == (byte) 0xfe && data[1] == (byte) 0xff) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16BE"));
        }
        int start = data.length >= 3 && data[0] == (byte) 0xef && data[1] == (byte) 0xbb && data[2] == (byte) 0xbf ? 3 : 0;
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data, start, data.length - start)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }

    private void splitChapters(String text) {
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        Matcher m = CHAPTER_TITLE.matcher(text);
        int last = 0;
        String title = null;
        while (m.find()) {
            addChapter(title, text.substring(last, m.start()));
            title = m.group().trim();
            last = m.end();
        }
        addChapter(title, text.substring(last));
        if (mChapters.isEmpty()) {
            addChapter(null, "");
        }
    }

    private void addChapter(String title, String body) {
        body = body.replaceAll("^\\n+", "");
        if (title == null && body.trim().isEmpty()) {
            return;
        }
        // Text without headings is cut into parts of about MAX_CHAPTER_CHARS at line ends.
        int part = 0;
        do {
            int end = body.length();
            if (title == null && end > MAX_CHAPTER_CHARS) {
                int nl = body.indexOf('\n', MAX_CHAPTER_CHARS);
                end = nl < 0 ? body.length() : nl + 1;
            }
            Chapter chapter = new Chapter();
            chapter.title = title != null ? title : (mProperty != null ? mProperty.getBookName() : "") + (part > 0 || end < body.length() ? " (" + (part + 1) + ")" : "");
            chapter.text = body.substring(0, end);
            mChapters.add(chapter);
            body = body.substring(end);
            part++;
        } while (title == null && body.length() > 0);
    }

    // ---- layout --------------------------------------------------------------------------------

    protected Paint newTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mFontColor);
        paint.setTextSize(mFontSize);
        if (mFontFamily != null && mFontFamily.length() > 0) {
            Typeface face = new File(mFontFamily).isFile() ? Typeface.createFromFile(mFontFamily) : Typeface.create(mFontFamily, Typeface.NORMAL);
            paint.setTypeface(face);
        }
        return paint;
    }

    private int textLeft() {
        return mMarginLeft + mPaddingLeft;
    }

    private int textWidth() {
        return Math.max(1, (mWidth > 0 ? mWidth : 720) - mMarginLeft - mMarginRight - mPaddingLeft - mPaddingRight);
    }

    protected int textTop() {
        return mMarginTop + mPaddingTop + mInfobarTopH;
    }

    protected int textHeight() {
        return Math.max(1, (mHeight > 0 ? mHeight : 1280) - textTop() - mMarginBottom - mPaddingBottom - mInfobarBottomH);
    }

    private int lineHeight() {
        return (int) Math.ceil(mFontSize * (1 + mLineSpacePer));
    }

    /** Lays out one line from offset; returns the offset after it. */
    private int nextLine(Paint paint, String text, int offset) {
        int nl = text.indexOf('\n', offset);
        int paraEnd = nl < 0 ? text.length() : nl;
        if (paraEnd == offset) {
            return offset + 1;
        }
        int n = paint.breakText(text, offset, paraEnd, true, textWidth(), null);
        n = Math.max(1, Math.min(n, paraEnd - offset));
        int end = offset + n;
        return end == paraEnd && nl >= 0 ? end + 1 : end;
    }

    protected void layoutChapter(Chapter chapter) {
        Paint paint = newTextPaint();
        List<Integer> pages = new ArrayList<>();
        String text = chapter.text;
        int lineH = lineHeight();
        int sectH = (int) (mFontSize * mSectSpacePer);
        int offset = 0;
        pages.add(0);
        int y = lineH; // the title takes the first line
        while (offset < text.length()) {
            int next = nextLine(paint, text, offset);
            int h = lineH + (next > 0 && text.charAt(next - 1) == '\n' ? sectH : 0);
            if (y + lineH > textHeight()) {
                pages.add(offset);
                y = 0;
            }
            y += h;
            offset = next;
        }
        chapter.pages = pages;
        chapter.tailHeight = y;
    }

    protected void layoutAll() {
        if (mDividePageCallback != null) {
            mDividePageCallback.onStart();
        }
        for (int i = 0; i < mChapters.size(); i++) {
            layoutChapter(mChapters.get(i));
            if (mDividePageCallback != null) {
                mDividePageCallback.onChange(i);
            }
        }
        if (mDividePageCallback != null) {
            mDividePageCallback.onEnd();
        }
    }

    public boolean isDividePageFinished() {
        return true;
    }

    protected Chapter chapter() {
        return mChapters.isEmpty() ? null : mChapters.get(mChapIndex);
    }

    protected int pageStart() {
        Chapter c = chapter();
        return c == null ? 0 : c.pages.get(mPageIndex);
    }

    protected int pageEnd() {
        Chapter c = chapter();
        if (c == null) {
            return 0;
        }
        return mPageIndex + 1 < c.pages.size() ? c.pages.get(mPageIndex + 1) : c.text.length();
    }

    /** Keeps the reading offset when the layout changes: the one gone to, while its page is shown. */
    public void applyConfigChange() {
        boolean shown = mGotoChap == mChapIndex && mGotoOffset >= pageStart() && mGotoOffset < pageEnd();
        int offset = shown ? mGotoOffset : pageStart();
        layoutAll();
        gotoOffset(offset);
        onRefreshPage(true);
    }

    // ---- drawing -------------------------------------------------------------------------------

    /** The current page drawn into a bitmap of the surface size. */
    public Bitmap getPageBitmap() {
        if (mWidth <= 0 || mHeight <= 0) {
            return null;
        }
        if (mPageBitmap == null || mPageBitmap.getWidth() != mWidth || mPageBitmap.getHeight() != mHeight) {
            mPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        drawPage(new Canvas(mPageBitmap));
        return mPageBitmap;
    }

    public void drawPage(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mUseBgImg && mBgImgPath != null) {
            android.graphics.Bitmap bg = android.graphics.BitmapFactory.decodeFile(mBgImgPath);
            if (bg != null) {
                canvas.drawBitmap(bg, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        }
        Chapter c = chapter();
        if (c == null) {
            return;
        }
        Paint paint = newTextPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineH = lineHeight();
        int sectH = (int) (mFontSize * mSectSpacePer);
        int y = textTop();
        if (mPageIndex == 0) {
            Paint title = newTextPaint();
            title.setFakeBoldText(true);
            canvas.drawText(convert(c.title), textLeft(), y - fm.ascent, title);
            y += lineH;
        }
        int offset = pageStart();
        int end = pageEnd();
        while (offset < end) {
            int next = Math.min(nextLine(paint, c.text, offset), end);
            String line = c.text.substring(offset, next).replace("\n", "");
            canvas.drawText(convert(line), textLeft(), y - fm.ascent, paint);
            y += lineH + (next > 0 && c.text.charAt(next - 1) == '\n' ? sectH : 0);
            offset = next;
        }
        if (mInfobarBottomH > 0) {
            Paint info = new Paint(Paint.ANTI_ALIAS_FLAG);
            info.setColor(mFontColor);
            info.setTextSize(mInfobarFontSize);
            int baseY = canvas.getHeight() - mMarginBottom / 2;
            canvas.drawText(sInfoTime, textLeft(), baseY, info);
            String progress = (mPageIndex + 1) + "/" + c.pages.size();
            canvas.drawText(progress, canvas.getWidth() - mMarginRight - info.measureText(progress), baseY, info);
        }
    }

    /** The chapter offset of the character drawn at x,y on the current page (as drawPage lays it); -1 off the text. */
    protected int offsetAt(int x, int y) {
        Chapter c = chapter();
        if (c == null) {
            return -1;
        }
        Paint paint = newTextPaint();
        int lineH = lineHeight();
        int top = textTop() + (mPageIndex == 0 ? lineH : 0);
        for (int offset = pageStart(), end = pageEnd(); offset < end; ) {
            int next = Math.min(nextLine(paint, c.text, offset), end);
            int bottom = top + lineH + (next > 0 && c.text.charAt(next - 1) == '\n' ? (int) (mFontSize * mSectSpacePer) : 0);
            if (y >= top && y < bottom) {
                int at = offset;
                while (at < next && textLeft() + paint.measureText(c.text, offset, at + 1) <= x) {
                    at++;
                }
                return at < next && c.text.charAt(at) != '\n' ? at : -1;
            }
            top = bottom;
            offset = next;
        }
        return -1;
    }

    private String convert(String s) {
        return mTraditional ? convertStrFanJian(s, 0) : s;
    }

    // ---- positions -----------------------------------------------------------------------------

    /** A position is "chapterIndex,charOffset" within the chapter text. */
    public static String createPosition(int chapIndex, int offset, boolean isEnd) {
        return chapIndex + "," + (isEnd ? Math.max(0, offset - 1) : offset);
    }

    public static int getPositionChapIndex(String position) {
        return Math.max(0, getPositionChapIndexContainNegative(position));
    }

    public static int getPositionChapIndexContainNegative(String position) {
        if (position == null) {
            return -1;
        }
        try {
            return Integer.parseInt(position.substring(0, position.indexOf(',')).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static int getPositionOffset(String position) {
        try {
            return Integer.parseInt(position.substring(position.indexOf(',') + 1).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getPosition() {
        return createPosition(mChapIndex, pageStart(), false);
    }

    public int getPositionCatalogIndex(String position) {
        return getPositionChapIndex(position);
    }

    public String getPageMinPosition() {
        return getPosition();
    }

    public String getPageMaxPosition() {
        return createPosition(mChapIndex, pageEnd(), true);
    }

    public boolean isPositionInCurPage(String position) {
        if (position == null || getPositionChapIndexContainNegative(position) != mChapIndex) {
            return false;
        }
        int off = getPositionOffset(position);
        return off >= pageStart() && off < Math.max(pageEnd(), pageStart() + 1);
    }

    public int getPageTailCharIndexInPosition(String start, String end) {
        return Math.min(pageEnd(), getPositionOffset(end)) - getPositionOffset(start);
    }

    public float getPositionPercent() {
        int total = 0, before = 0;
        for (int i = 0; i < mChapters.size(); i++) {
            int len = Math.max(1, mChapters.get(i).text.length());
            if (i < mChapIndex) {
                before += len;
            } else if (i == mChapIndex) {
                before += pageStart();
            }
            total += len;
        }
        return total == 0 ? 0 : (float) before / total;
    }

    public float getPageMinPercentInChapter() {
        Chapter c = chapter();
        return c == null || c.text.isEmpty() ? 0 : (float) pageStart() / c.text.length();
    }

    public float getPageMaxPercentInChapter() {
        Chapter c = chapter();
        return c == null || c.text.isEmpty() ? 1 : (float) pageEnd() / c.text.length();
    }

    private int mGotoChap = -1;
    private int mGotoOffset;

    private void gotoOffset(int offset) {
        mGotoChap = mChapIndex;
        mGotoOffset = offset;
        Chapter c = chapter();
        mPageIndex = 0;
        if (c == null) {
            return;
        }
        for (int i = 0; i < c.pages.size(); i++) {
            if (c.pages.get(i) <= offset) {
                mPageIndex = i;
            }
        }
    }

    public boolean onGotoPosition(String position) {
        if (mChapters.isEmpty()) {
            return false;
        }
        int chap = getPositionChapIndexContainNegative(position);
        mChapIndex = Math.min(Math.max(chap, 0), mChapters.size() - 1);
        gotoOffset(chap < 0 ? 0 : getPositionOffset(position));
        pageChanged();
        return true;
    }

    public boolean openPosition(String position, boolean ready) {
        return onGotoPosition(position);
    }

    // ---- paging --------------------------------------------------------------------------------

    protected void pageChanged() {
        if (mEventCallback != null) {
            mEventCallback.onPageEventChange(JNIEventCallback.EventType.EventTypeShow.value, 0, mChapIndex, pageStart(), mPageIndex);
        }
        onRefreshPage(true);
    }

    /** Redraws the current page; the layout core hands it to its view. */
    public void onRefreshPage(boolean full) {
    }

    public boolean onNextPage(int x, int y) {
        Chapter c = chapter();
        if (c == null) {
            return false;
        }
        if (mPageIndex + 1 < c.pages.size()) {
            mPageIndex++;
        } else if (!isMissingChapter(mChapIndex + 1)) {
            mChapIndex++;
            mPageIndex = 0;
        } else {
            // no page to turn to now; an online book's next chapter is asked for
            if (mOnlineBookId > 0) {
                needChapter(mChapIndex + 1);
            }
            return false;
        }
        pageChanged();
        return true;
    }

    public boolean onPrevPage(int x, int y) {
        if (chapter() == null) {
            return false;
        }
        if (mPageIndex > 0) {
            mPageIndex--;
        } else if (!isMissingChapter(mChapIndex - 1)) {
            mChapIndex--;
            mPageIndex = chapter().pages.size() - 1;
        } else {
            if (mChapIndex > 0) {
                needChapter(mChapIndex - 1);
            }
            return false;
        }
        pageChanged();
        return true;
    }

    public boolean onGotoChap(int chapIndex) {
        if (isMissingChapter(chapIndex)) {
            return chapIndex >= 0 && mOnlineBookId > 0 && needChapter(chapIndex);
        }
        mChapIndex = chapIndex;
        mPageIndex = 0;
        pageChanged();
        return true;
    }

    /** An online book goes on past the chapters it has. */
    public boolean hasNextChap() {
        return mChapIndex + 1 < mChapters.size() || mOnlineBookId > 0;
    }

    public boolean hasPrevChap() {
        return mChapIndex > 0;
    }

    public int getChapIndexCur() {
        return mChapIndex;
    }

    public int getPageIndexCur() {
        return mPageIndex;
    }

    public int getChapSubPageIndexCur() {
        return mPageIndex;
    }

    public int getPageMinChapterIndex() {
        return mChapIndex;
    }

    public int getPageMaxChapterIndex() {
        return mChapIndex;
    }

    /** Number of pages of the whole book for the current layout. */
    public int getBookPageCount() {
        int n = 0;
        for (Chapter c : mChapters) {
            n += c.pages == null ? 0 : c.pages.size();
        }
        return n;
    }

    public String getChapterNameCur() {
        Chapter c = chapter();
        return c == null ? "" : c.title;
    }

    public String getChapterNameByPosition(String position) {
        int i = getPositionChapIndexContainNegative(position);
        return i >= 0 && i < mChapters.size() ? mChapters.get(i).title : null;
    }

    public String getChapterNameByPercent(float percent) {
        if (mChapters.isEmpty()) {
            return "";
        }
        int i = Math.min(mChapters.size() - 1, Math.max(0, (int) (percent * mChapters.size())));
        return mChapters.get(i).title;
    }

    public String getChapterNameByPageIndex(int pageIndex) {
        for (Chapter c : mChapters) {
            if (pageIndex < c.pages.size()) {
                return c.title;
            }
            pageIndex -= c.pages.size();
        }
        return "";
    }

    public int getCatalogCount() {
        return mChapters.size();
    }

    public Object getCatalogItemCur() {
        return getCatalogItem(mChapIndex);
    }

    public Object getCatalogItemByPositon(String position) {
        return getCatalogItem(getPositionChapIndex(position));
    }

    public Object getCatalogItemByPositon(int index) {
        return getCatalogItem(index);
    }

    protected ChapterItem getCatalogItem(int index) {
        if (index < 0 || index >= mChapters.size()) {
            return null;
        }
        ChapterItem item = new ChapterItem();
        item.mName = mChapters.get(index).title;
        item.mId = index;
        item.mLevel = 1;
        item.mWordCount = mChapters.get(index).text.length();
        item.mPositon = createPosition(index, 0, false);
        return item;
    }

    /** The page's text, for copying and reading aloud. */
    public String getPageContent() {
        Chapter c = chapter();
        return c == null ? "" : c.text.substring(pageStart(), pageEnd());
    }

    public boolean isChapTailPageCur() {
        Chapter c = chapter();
        return c != null && mPageIndex == c.pages.size() - 1;
    }

    public boolean isTempChapterCur() {
        return false;
    }

    public boolean isContainFeeHtmlCur() {
        return false;
    }

    public void reloadTurnEffect() {
        onRefreshPage(true);
    }

    public void reloadChapterPatchItem(boolean refresh) {
        if (refresh) {
            onRefreshPage(true);
        }
    }

    public void removeCurtPatchPage() {
    }

    public void editHighlightItem(long id, int oldType, int newType) {
        onRefreshPage(true);
    }

    public static void clearHighlightItems() {
    }

    // ---- search --------------------------------------------------------------------------------

    public void setSearchCallback(JNISearchCallback callback) {
        mSearchCallback = callback;
    }

    /**
     * Finds keywords from position: direction 2 searches forward, 1 backward, 0 goes on forward
     * after the last match reported (a search stopped by exitSearch). Every match is reported to
     * the search callback with its start and end positions.
     */
    public void searchText(String keywords, String position, int direction) {
        if (direction == 0) {
            position = mSearchNext;
        }
        mSearchNext = position;
        mSearchKeywords = keywords;
        JNISearchCallback callback = mSearchCallback;
        if (callback != null) {
            callback.onSearchStart();
        }
        boolean done = keywords != null && keywords.length() > 0 && !mChapters.isEmpty();
        if (done) {
            int startChap = position == null ? 0 : getPositionChapIndex(position);
            int startOff = position == null ? 0 : getPositionOffset(position);
            boolean forward = direction != 1;
            for (int i = startChap; (forward ? i < mChapters.size() : i >= 0) && mSearchKeywords != null; i += forward ? 1 : -1) {
                String text = mChapters.get(i).text;
                int from = i == startChap ? startOff : (forward ? 0 : text.length());
                int at = forward ? text.indexOf(keywords, from) : text.lastIndexOf(keywords, from - 1);
                while (at >= 0 && mSearchKeywords != null) {
                    if (callback != null) {
                        int a = Math.max(0, at - 10);
                        int b = Math.min(text.length(), at + keywords.length() + 20);
                        callback.onFind(createPosition(i, at, false), createPosition(i, at + keywords.length(), true),
                                text.substring(a, b).replace('\n', ' '));
                    }
                    mSearchNext = createPosition(i, at + 1, false);
                    at = forward ? text.indexOf(keywords, at + 1) : (at == 0 ? -1 : text.lastIndexOf(keywords, at - 1));
                }
            }
        }
        if (callback != null) {
            callback.onSearchEnd(done);
        }
    }

    public void exitSearch() {
        mSearchKeywords = null;
    }

    // ---- reading aloud -------------------------------------------------------------------------

    /** The sentences from position on (direction 0 forward, else back), at most count of them. */
    public JNIPositionContent[] getTTSContent(String position, int direction, int count) {
        List<JNIPositionContent> list = new ArrayList<>();
        int chap = position == null ? mChapIndex : getPositionChapIndex(position);
        int off = position == null ? pageStart() : getPositionOffset(position);
        if (chap < 0 || chap >= mChapters.size()) {
            return new JNIPositionContent[0];
        }
        String text = mChapters.get(chap).text;
        Matcher m = Pattern.compile("[^。！？!?\\n]+[。！？!?]*").matcher(text);
        while (m.find() && list.size() < count) {
            boolean ahead = m.start() >= off;
            if (direction == 0 ? ahead : !ahead) {
                JNIPositionContent content = new JNIPositionContent();
                content.content = m.group();
                content.posStart = createPosition(chap, m.start(), false);
                content.posEnd = createPosition(chap, m.end(), true);
                list.add(content);
            }
        }
        return list.toArray(new JNIPositionContent[0]);
    }

    public JNITwsContent[] getTWSContent(String position, int direction, int count) {
        JNIPositionContent[] sentences = getTTSContent(position, direction, count);
        JNITwsContent[] result = new JNITwsContent[sentences.length];
        for (int i = 0; i < sentences.length; i++) {
            result[i] = new JNITwsContent();
            result[i].content = sentences[i].content;
            result[i].posStart = sentences[i].posStart;
            result[i].posEnd = sentences[i].posEnd;
        }
        return result;
    }

    public String getTwsParaPosition(int chapIndex, long offset, int paraIndex) {
        return createPosition(chapIndex, (int) offset, false);
    }

    public void startTTS() {
        mTtsOn = true;
    }

    public void stopTTS() {
        mTtsOn = false;
        clrTTSMark();
    }

    public void addTTSMark(String start, String end, boolean gotoMark) {
        mHighlightStart = start;
        mHighlightEnd = end;
        if (gotoMark && !isPositionInCurPage(start)) {
            onGotoPosition(start);
        } else {
            onRefreshPage(true);
        }
    }

    public void clrTTSMark() {
        mHighlightStart = mHighlightEnd = null;
    }

    // ---- static settings -----------------------------------------------------------------------

    /** Simplified/traditional conversion needs the engine's tables, which are not here. */
    public static String convertStrFanJian(String text, int mode) {
        return text;
    }

    public static JNIChapterPatchItem convertAdItemToChapterPatchItem(JNIAdItem adItem) {
        JNIChapterPatchItem item = new JNIChapterPatchItem();
        item.adItem = adItem;
        return item;
    }

    /** The current time in milliseconds, from the last trusted time handed over. */
    public static long getTimeStamp() {
        if (sTrustedAt == 0) {
            return System.currentTimeMillis();
        }
        return sTrustedSeconds * 1000L + (android.os.SystemClock.elapsedRealtime() - sTrustedAt);
    }

    /** The phone's own time (seconds), used when the server's time could not be had. */
    public static void setPhoneCurtTime(long seconds) {
        sTrustedSeconds = seconds;
        sTrustedAt = android.os.SystemClock.elapsedRealtime();
    }

    /** The server's time (seconds, as text). */
    public static void setMemTime(String seconds) {
        try {
            setPhoneCurtTime(Long.parseLong(seconds.trim()));
        } catch (RuntimeException e) {
            // an unreadable time leaves the last one
        }
    }

    public static void setSerialEpubDataPath(String path) {
        sSerialEpubDataPath = path;
    }

    /** Version of a serial-epub resource file; 0 when it is not there. */
    public static int getSerialEpubPubResVersion(String resPath) {
        return resPath != null && new File(resPath).exists() ? 1 : 0;
    }

    public static void setDictPath(String path) {
        sDictPath = path;
    }

    public static void setInformationTimeStatic(String time) {
        sInfoTime = time;
    }

    public static void setInformationPowerStatic(float power) {
        sInfoPower = power;
    }
}
