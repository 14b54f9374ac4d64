/*
 * Hosts one header card at a time inside a FrameLayout, choosing among a default page with empty
 * and error views, a digest card, a single-book card, a two-cover channel card and a
 * shelf-recommendation card. bindData routes each DigestData by its isDefault flag and mDataType
 * to a bind method, which makes the matching child visible through switchView and then fills it.
 * Every card except the default page is inflated only on first use and kept afterwards. After each
 * bind, compareDigest decides whether the data is new, which is reported to SignManager, or a
 * repeat, which feeds a counter that can send one error report through CrashHandler. The listener
 * given to setOnClickListener is stored and handed to each card as it is created.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;
import app.core.NetworkUtil;
import app.core.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class SignContentView extends FrameLayout {
    /**
     * The one child left VISIBLE; switchView hides it before showing the next, so at most one card
     * shows at a time.
     */
    private View currentView;
    private BookDigestView bookDigestView;
    private SingleBookView singleBookView;
    private ChannelBookView channelBookView;
    private ShelfRecBookView shelfRecBookView;
    private DefaultView defaultView;
    /**
     * Last data reported through SignManager; compareDigest checks each new bind against it, and
     * it changes only when the data counts as new.
     */
    private DigestData lastData;
    /**
     * Number of repeat binds since the last new data; reset to 0 whenever new data is reported.
     */
    private int reportCount = 0;
    /**
     * Time in ms at which the fifth repeat arrived; the 50-repeats-in-one-second check measures
     * from here.
     */
    private long lastReportTime = 0;
    /**
     * Once false it stays false for the life of this view, so at most one error report is
     * attempted per instance.
     */
    private boolean reportEnabled = true;
    /**
     * Listener last passed to setOnClickListener; kept so that cards created later by switchView
     * get it too.
     */
    private View.OnClickListener clickListener;

    /**
     * Implemented by the cards that bindData fills; getReadButton uses getActionView to find the
     * button of whichever card is current, and that view may be null.
     */
    public interface DigestItem {
        View getActionView();

        void bindData(DigestData data);
    }

    /**
     * Selects the card switchView shows; each value maps to one lazily created field.
     */
    enum ViewType {
        DEFAULT,
        SINGLE_BOOK,//单本
        CHANNEL_BOOK,//两本封面
        SHELF_REC_BOOK,
        BOOK_DIGEST,
    }

    public SignContentView(@NonNull Context context) {
        this(context, null);
    }

    public SignContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the default page is built at construction, and it is visible at once; the other cards
     * wait until switchView first asks for them.
     */
    private void initView(Context context) {
        defaultView = new DefaultView(context);
        defaultView.setVisibility(VISIBLE);
        currentView = defaultView;
        addView(defaultView);
        // Passes the stored listener to every card that exists so far.
        setChildClickListener(clickListener);
    }

    /**
     * Hides the current card, then shows the requested one, creating and adding it first if this
     * is its first use. A new card is added GONE and given the stored listener through
     * setChildClickListener before it is shown, so it never appears without its click handler.
     * Later calls with the same type reuse the same instance.
     */
    private void switchView(ViewType type) {
        if (currentView != null) {
            currentView.setVisibility(GONE);
        }
        switch (type) {
            case BOOK_DIGEST:
                if (bookDigestView == null) {
                    bookDigestView = new BookDigestView(getContext());
                    bookDigestView.setVisibility(View.GONE);
                    addView(bookDigestView);
                    setChildClickListener(clickListener);
                }
                bookDigestView.setVisibility(VISIBLE);
                currentView = bookDigestView;
                break;
            case SINGLE_BOOK:
                if (singleBookView == null) {
                    singleBookView = new SingleBookView(getContext());
                    singleBookView.setVisibility(View.GONE);
                    addView(singleBookView);
                    setChildClickListener(clickListener);
                }
                singleBookView.setVisibility(VISIBLE);
                currentView = singleBookView;
                break;
            case CHANNEL_BOOK:
                if (channelBookView == null) {
                    channelBookView = new ChannelBookView(getContext());
                    channelBookView.setVisibility(View.GONE);
                    addView(channelBookView);
                    setChildClickListener(clickListener);
                }
                channelBookView.setVisibility(VISIBLE);
                currentView = channelBookView;
                break;
            case SHELF_REC_BOOK:
                if (shelfRecBookView == null) {
                    shelfRecBookView = new ShelfRecBookView(getContext());
                    shelfRecBookView.setVisibility(View.GONE);
                    addView(shelfRecBookView);
                    setChildClickListener(clickListener);
                }
                shelfRecBookView.setVisibility(VISIBLE);
                currentView = shelfRecBookView;
                break;
            case DEFAULT:
                if (defaultView == null) {
                    defaultView = new DefaultView(getContext());
                    defaultView.setVisibility(View.GONE);
                    addView(defaultView);
                    setChildClickListener(clickListener);
                }
                defaultView.setVisibility(VISIBLE);
                currentView = defaultView;
                break;
        }
    }

    public void showSingleBook() {
        switchView(ViewType.SINGLE_BOOK);
    }

    public void showChannelBook() {
        switchView(ViewType.CHANNEL_BOOK);
    }

    /**
     * Unlike the other show methods this also fills the page, choosing between its empty and error
     * views from data; null data is passed on and handled by applyData.
     */
    public void showDefault(DigestData data) {
        switchView(ViewType.DEFAULT);
        if (defaultView != null) {
            defaultView.applyData(data);
        }
    }

    public void showBookDigest() {
        switchView(ViewType.BOOK_DIGEST);
    }

    public void showShelfRecBook() {
        switchView(ViewType.SHELF_REC_BOOK);
    }

    /**
     * Null data leaves the current card in place; otherwise the digest card is shown and filled
     * from mPic, mCardTitle and mDigest.
     */
    public void bindBookDigest(DigestData data) {
        if (data == null) {
            return;
        }
        showBookDigest();
        if (bookDigestView == null) {
            return;
        }
        bookDigestView.bindData(data);
    }

    /**
     * Requires the rec data and its books list; if either is missing nothing is switched, so the
     * previous card stays visible.
     */
    public void bindChannelBook(DigestData data) {
        if (data == null || data.mBookShelfHeaderRecData == null || data.mBookShelfHeaderRecData.books == null) {
            return;
        }
        showChannelBook();
        if (channelBookView == null) {
            return;
        }
        channelBookView.bindData(data);
    }

    /**
     * Requires the rec data and its single book; if either is missing nothing is switched and the
     * previous card stays visible.
     */
    public void bindSingleBook(DigestData data) {
        if (data == null || data.mBookShelfHeaderRecData == null || data.mBookShelfHeaderRecData.book == null) {
            return;
        }
        showSingleBook();
        if (singleBookView == null) {
            return;
        }
        singleBookView.bindData(data);
    }

    /**
     * Checks isDefault first, then mDataType: 2 goes to the channel card, 3 to the single-book
     * card, and any other value to the digest card. Returns false only when type 2 or 3 lacks
     * mBookShelfHeaderRecData, and that path also skips reporting; every other path returns true
     * even when a bind method declined the data. data must not be null, as its fields are read
     * directly.
     */
    public boolean bindData(DigestData data) {
        if (data.isDefault) {
            showDefault(data);
        } else if (data.mDataType == 2) {
            if (data.mBookShelfHeaderRecData == null) {
                return false;
            }
            bindChannelBook(data);
        } else if (data.mDataType == 3) {
            if (data.mBookShelfHeaderRecData == null) {
                return false;
            }
            bindSingleBook(data);
        } else {
            bindBookDigest(data);
        }
        // 0 means nothing to report, 1 new data, 2 a repeat of lastData.
        int digestBehaviour = compareDigest(lastData, data);
        //重复数据不布点
        if (digestBehaviour == 1) {
            // New data: report its show, remember it and restart the repeat count.
            SignManager.getInstance().reportDigestShow(data);
            lastData = data;
            reportCount = 0;
        } else if (digestBehaviour == 2 && reportEnabled) {
            // Each bind of the same type and id adds one, so the count runs 1, 2, 3 and so on, and
            // the fifth repeat stamps lastReportTime.
            reportCount++;
            //检测到相同书摘，开始计时
            if (reportCount == 5) {
                lastReportTime = System.currentTimeMillis();
            }
            //重复次数大于50且在1秒内时上报日志
            if (reportEnabled && reportCount > 50 && System.currentTimeMillis() - lastReportTime < 1000) {
                // Reached when the 51st repeat arrives less than 1000 ms after the fifth;
                // disabling here means neither check fires again for this view.
                reportEnabled = false;
                //上传日志时间间隔最少一天
                if (System.currentTimeMillis() - SPHelperTemp.getInstance().getLong("report_digest_error", 0) > 24 * 60 * 60 * 1000) {
                    // Sent only if the time stored under report_digest_error is more than
                    // 86,400,000 ms (24 h) old, or the key is absent and read as 0. The time is
                    // saved after sending, so the 200-repeat check below shares the same daily
                    // limit.
                    CrashHandler.throwCustomCrash(new RuntimeException("书摘布点异常_1s上报50次"));
                    SPHelperTemp.getInstance().setLong("report_digest_error", System.currentTimeMillis());
                    LOG.e("上报了书摘错误日志");
                }
            }
            // Catches slow repeats: when 51 repeats never fall inside the one-second window, the
            // 201st repeat disables reporting and tries the same daily-limited report.
            if (reportEnabled && reportCount > 200) {
                reportEnabled = false;
                if (System.currentTimeMillis() - SPHelperTemp.getInstance().getLong("report_digest_error", 0) > 24 * 60 * 60 * 1000) {
                    CrashHandler.throwCustomCrash(new RuntimeException("书摘布点异常_累计上报200次"));
                    SPHelperTemp.getInstance().setLong("report_digest_error", System.currentTimeMillis());
                    LOG.e("上报了书摘错误日志");
                }
            }
        }

        return true;
    }

    //在bindData逻辑中，如果本次bindData数据的类型/id与上次的type/id不相同，才视为有效
    private int compareDigest(DigestData last, DigestData newData) {
        //新数据无效时跳过
        if (newData == null || TextUtils.isEmpty(newData.getId()) || newData.isDefault) {
            // Null data, an empty id or a default page is never reported and does not replace
            // lastData.
            return 0;
        }
        // With nothing reported yet, any valid data counts as new.
        if (last == null || last.isDefault) {
            return 1;
        }
        // A repeat needs both the same mDataType and the same id; for example, last type 4 with id
        // "a" against new type 4 with id "a" gives 2, while new type 2 with id "a" gives 1.
        if (last.mDataType == newData.mDataType && newData.getId().equals(last.getId())) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Shared by every card's text setters; a view the inflated layout did not contain is null and
     * is skipped instead of throwing.
     */
    private void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }


    /**
     * Each card getter returns null until switchView has created that card.
     */
    public View getDigestView() {
        return bookDigestView;
    }

    public View getSingleBookView() {
        return singleBookView;
    }

    public View getChannelBookView() {
        return channelBookView;
    }

    public ShelfRecBookView getShelfRecBookView() {
        return shelfRecBookView;
    }

    /**
     * Same instance as getShelfRecBookView, typed as a plain View.
     */
    public View getShelfRecInfoView() {
        return shelfRecBookView;
    }

    /**
     * Null until the shelf-rec card exists, as only showShelfRecBook creates it.
     */
    public View getTvRecBookToRead() {
        return shelfRecBookView != null ? shelfRecBookView.getTvRecBookToRead() : null;
    }

    /**
     * This header has no live-room card.
     */
    public View getShelfRecStreamerView() {
        return null;
    }

    /**
     * This header has no manor card.
     */
    public View getShelfRecManorView() {
        return null;
    }

    public View getBookDigestView() {
        return bookDigestView;
    }

    public DefaultView getDefaultView() {
        return defaultView;
    }


    /**
     * For a DigestItem card its action view is returned, which is null for the digest and channel
     * cards. The default page is not a DigestItem, so its layout is searched for tv_rec_book_read,
     * and findViewById yields null if that id is absent.
     */
    public View getReadButton() {
        if (currentView instanceof DigestItem) {
            return ((DigestItem) currentView).getActionView();
        }
        return currentView != null ? currentView.findViewById(R.id.tv_rec_book_read) : null;
    }

    /**
     * Also stores the listener; it reaches the cards only when setChildClickListener runs, which
     * switchView does as each card is created.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    /**
     * Sets the listener on every card created so far, and also on the read buttons of the
     * single-book and shelf-rec cards, because those buttons are separate views that take their
     * own clicks. Passing null removes the listeners.
     */
    public void setChildClickListener(OnClickListener l) {
        if (channelBookView != null) {
            channelBookView.setOnClickListener(l);
        }
        if (singleBookView != null) {
            singleBookView.setOnClickListener(l);
        }
        if (defaultView != null) {
            defaultView.setOnClickListener(l);
        }
        if (shelfRecBookView != null) {
            shelfRecBookView.setOnClickListener(l);
        }
        if (bookDigestView != null) {
            bookDigestView.setOnClickListener(l);
        }
        if (singleBookView != null && singleBookView.getActionView() != null) {
            singleBookView.getActionView().setOnClickListener(l);
        }
        if (shelfRecBookView != null && shelfRecBookView.getActionView() != null) {
            shelfRecBookView.getActionView().setOnClickListener(l);
        }

    }

    /**
     * 展示图文书摘
     */
    public class BookDigestView extends FrameLayout implements DigestItem {

        /**
         * Null if the inflated layout lacks the id; setCover checks for that.
         */
        private final BookCoverView coverView;
        private final TextView reasonView;
        public TextView bookNameView;

        public BookDigestView(Context context) {
            this(context, null);
        }

        public BookDigestView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Inflates the digest layout to fill this frame, then looks up its views by id.
         */
        public BookDigestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            addView(View.inflate(context, R.layout.shelf_rec_digest, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            coverView = findViewById(R.id.tv_rec_book_cover);
            bookNameView = findViewById(R.id.tv_rec_book_name);
            reasonView = findViewById(R.id.tv_rec_reason);
        }

        /**
         * An empty picture address leaves the previous cover in place instead of clearing it.
         */
        public void setCover(String pic) {
            if (coverView == null || StringUtil.isEmpty(pic))
                return;
            Util.setCover(coverView, pic);
        }

        public void setReasonText(String text) {
            setTextSafely(reasonView, text == null ? "" : text);
        }

        public void setBookName(String name) {
            setTextSafely(bookNameView, name == null ? "" : name);
        }

        /**
         * Null title or digest text become empty strings, so a bind always overwrites the previous
         * text.
         */
        @Override
        public void bindData(DigestData data) {
            if (data == null) {
                return;
            }
            setCover(data.mPic);
            setBookName(data.mCardTitle);
            setReasonText(data.mDigest);
        }

        /**
         * The digest card has no separate button, so getReadButton yields null while it is
         * current.
         */
        @Override
        public View getActionView() {
            return null;
        }
    }


    /**
     * 展示叠加封面的两本书
     */
    public class ChannelBookView extends FrameLayout implements DigestItem {

        private final BookCoverView firstCover;
        private final BookCoverView secondCover;
        private final TextView reasonView;

        public ChannelBookView(Context context) {
            this(context, null);
        }

        public ChannelBookView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Inflates the channel layout; the second cover is given a left clip of 38 dp, converted
         * to pixels by Util.dipToPixel2.
         */
        public ChannelBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            addView(View.inflate(context, R.layout.shelf_rec_channel_book, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            firstCover = findViewById(R.id.book_cover_first);
            secondCover = findViewById(R.id.book_cover_second);
            secondCover.setLeftClip(Util.dipToPixel2(38));
            reasonView = findViewById(R.id.tv_rec_reason);
        }

        /**
         * Empty addresses are ignored, so a cover keeps its previous picture.
         */
        public void setCover(String pic) {
            if (firstCover == null || StringUtil.isEmpty(pic))
                return;
            Util.setCover(firstCover, pic);
        }

        public void setCoverSecond(String pic) {
            if (secondCover == null || StringUtil.isEmpty(pic))
                return;
            Util.setCover(secondCover, pic);
        }

        public void setReasonText(String text) {
            setTextSafely(reasonView, text == null ? "" : text);
        }

        /**
         * Requires non-null rec data and books; an empty list changes neither cover but still sets
         * the reason text.
         */
        @Override
        public void bindData(DigestData data) {
            if (data == null || data.mBookShelfHeaderRecData == null || data.mBookShelfHeaderRecData.books == null) {
                return;
            }
            // Entries 0 and 1 are read when present; a missing entry leaves that cover as it was.
            List<BookShelfHeaderRecData.Book> books = data.mBookShelfHeaderRecData.books;
            setCover(books.size() > 0 ? books.get(0).pic : null);
            setCoverSecond(books.size() > 1 ? books.get(1).pic : null);
            // The caption comes from the rec data's name, not from either book.
            setReasonText(data.mBookShelfHeaderRecData.name);
        }

        @Override
        public View getActionView() {
            return null;
        }
    }


    /**
     * 单本精选
     */
    public class SingleBookView extends FrameLayout implements DigestItem {

        private final BookCoverView coverView;
        public TextView bookNameView;
        private final TextView reasonView;
        private final TextView readView;

        public SingleBookView(Context context) {
            this(context, null);
        }

        public SingleBookView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * This layout has a read button, which getActionView exposes and setChildClickListener
         * wires.
         */
        public SingleBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            addView(View.inflate(context, R.layout.shelf_rec_single_book, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            coverView = findViewById(R.id.img_book_cover);
            bookNameView = findViewById(R.id.tv_rec_book_name);
            reasonView = findViewById(R.id.tv_rec_reason);
            readView = findViewById(R.id.tv_rec_book_read);
        }

        @Override
        public View getActionView() {
            return readView;
        }

        public void setCover(String pic) {
            if (coverView == null || StringUtil.isEmpty(pic))
                return;
            Util.setCover(coverView, pic);
        }

        public void setReasonText(String text) {
            setTextSafely(reasonView, text == null ? "" : text);
        }

        public void setBookName(String name) {
            setTextSafely(bookNameView, name == null ? "" : name);
        }

        /**
         * Cover and book name come from the nested book, the reason text from the rec data's name.
         */
        @Override
        public void bindData(DigestData data) {
            if (data == null || data.mBookShelfHeaderRecData == null || data.mBookShelfHeaderRecData.book == null) {
                return;
            }
            setCover(data.mBookShelfHeaderRecData.book.pic);
            setReasonText(data.mBookShelfHeaderRecData.name);
            setBookName(data.mBookShelfHeaderRecData.book.bookName);
        }
    }

    /**
     * 书架推荐单本书
     */
    public class ShelfRecBookView extends FrameLayout implements DigestItem {

        private final BookCoverView coverView;
        public TextView bookNameView;
        private final LinearLayout tagContainer;
        private final TextView authorView;
        private final TextView readView;
        private final TextView tagView;
        private final TextView popularityView;
        private final FrameLayout coverContainer;
        private final ImageView shadowView;
        private final View innerView;
        private final View albumLineView;
        private final TextView albumPopularityView;

        /**
         * Set only through setReadEnc; needRefreshDesc treats an empty value as needing a reload.
         */
        private String readEnc;
        private int count;
        private int mode;

        public ShelfRecBookView(Context context) {
            this(context, null);
        }

        public ShelfRecBookView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * innerView is kept because applyLayoutMode changes its gravity, which needs the layout
         * root to be a LinearLayout.
         */
        public ShelfRecBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            innerView = View.inflate(context, R.layout.shelf_rec_single_book_20, null);
            addView(innerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            coverView = findViewById(R.id.img_book_cover);
            bookNameView = findViewById(R.id.tv_rec_book_name);
            authorView = findViewById(R.id.tv_author);
            readView = findViewById(R.id.tv_rec_book_read);
            tagView = findViewById(R.id.tv_rec_book_tag);
            popularityView = findViewById(R.id.tv_rec_book_popularity);
            coverContainer = findViewById(R.id.book_cover_container);
            tagContainer = findViewById(R.id.tag_container);
            shadowView = findViewById(R.id.bottom_shadow);
            albumLineView = findViewById(R.id.album_line);
            albumPopularityView = findViewById(R.id.tv_rec_album_popularity);
        }

        @Override
        public View getActionView() {
            return readView;
        }

        public void setCover(String pic) {
            if (coverView == null || StringUtil.isEmpty(pic))
                return;
            Util.setCover(coverView, pic);
        }

        /**
         * Three layouts: 27 and 26 both label the button 试听, any other mode 阅读. The cover view
         * gets cover type 1 for 27, 2 for 26 and 0 otherwise. Margins are edited on the existing
         * layout params, and the shadow changes only when coverView exists.
         */
        public void applyLayoutMode(int mode) {
            if (27 == mode) {
                //专辑试听
                setReadText("试听");
                if (coverView != null) {
                    coverView.setCoverType(1);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
                    params.bottomMargin = 0;
                    // Mode 27 places the cover 6 dp below the top with no bottom margin, centres
                    // the content, hides the tag row, and shows the album line and album
                    // popularity.
                    params.topMargin = Util.dipToPixel2(6);
                    shadowView.setVisibility(GONE);
                }
                ((LinearLayout) innerView).setGravity(Gravity.CENTER_VERTICAL);
                tagContainer.setVisibility(GONE);
                albumLineView.setVisibility(VISIBLE);
                albumPopularityView.setVisibility(VISIBLE);
                // Mode 27 caps the author width at 5 ems, while the other modes limit it to one
                // line.
                authorView.setMaxEms(5);
            } else if (26 == mode) {
                //单本试听
                setReadText("试听");
                if (coverView != null) {
                    coverView.setCoverType(2);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
                    // Modes other than 27 give the cover a negative 10 dp bottom margin, align the
                    // content to the bottom, and show the tag row and shadow.
                    params.bottomMargin = 0 - Util.dipToPixel2(10);
                    params.topMargin = 0;
                    shadowView.setVisibility(VISIBLE);
                }
                ((LinearLayout) innerView).setGravity(Gravity.BOTTOM);
                tagContainer.setVisibility(VISIBLE);
                albumLineView.setVisibility(GONE);
                albumPopularityView.setVisibility(GONE);
                authorView.setMaxLines(1);
            } else {
                //阅读
                setReadText("阅读");
                if (coverView != null) {
                    coverView.setCoverType(0);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
                    params.bottomMargin = 0 - Util.dipToPixel2(10);
                    params.topMargin = 0;
                    shadowView.setVisibility(VISIBLE);
                }
                ((LinearLayout) innerView).setGravity(Gravity.BOTTOM);
                tagContainer.setVisibility(VISIBLE);
                albumLineView.setVisibility(GONE);
                albumPopularityView.setVisibility(GONE);
                authorView.setMaxLines(1);
            }
        }

        public TextView getTvRecBookToRead() {
            return readView;
        }

        /**
         * True while the book's description is missing, so it must be loaded again.
         */
        public boolean needRefreshDesc() {
            // For example, a set readEnc with non-empty author text gives false, while an empty
            // readEnc gives true whatever the views show.
            return TextUtils.isEmpty(readEnc) || !hasListenTag();
        }

        /**
         * The type value is used directly as the layout mode, so 26 and 27 pick the special
         * layouts of applyLayoutMode.
         */
        public void setBookType(int bookType) {
            applyLayoutMode(bookType);
        }

        public void setAuthorText(String text) {
            setTextSafely(authorView, text == null ? "" : text);
        }

        public void setBookName(String name) {
            setTextSafely(bookNameView, name == null ? "" : name);
        }

        public void setBookTag(String tag) {
            setTextSafely(tagView, tag == null ? "" : tag);
        }

        /**
         * Calls the cover setter only when the flag changes, so repeated binds with the same value
         * skip it.
         */
        public void setBookListen(boolean canListen) {
            if (coverView.isBookCanListen() == canListen)
                return;
            coverView.setBookCanListen(canListen);
        }

        /**
         * Writes both the normal and the album popularity view, so whichever one applyLayoutMode
         * shows has the value.
         */
        public void setBookPopularity(String popularity) {
            setTextSafely(popularityView, popularity == null ? "" : popularity);
            setTextSafely(albumPopularityView, popularity == null ? "" : popularity);
        }

        public void setReadEnc(String enc) {
            readEnc = enc;
        }

        public void setReadText(String text) {
            setTextSafely(readView, text);
        }

        /**
         * Only cover, author and book name are filled here, with the rec data's name going into
         * the author field; tag, popularity, button text and readEnc are left to their own
         * setters.
         */
        @Override
        public void bindData(DigestData data) {
            if (data == null || data.mBookShelfHeaderRecData == null || data.mBookShelfHeaderRecData.book == null) {
                return;
            }
            setCover(data.mBookShelfHeaderRecData.book.pic);
            setAuthorText(data.mBookShelfHeaderRecData.name);
            setBookName(data.mBookShelfHeaderRecData.book.bookName);
        }

        /**
         * Author text counts whenever it is non-empty; the popularity views count only when
         * isShown, which needs them and every ancestor to be visible.
         */
        public boolean hasListenTag() {
            if (authorView != null && StringUtil.isNotEmpty(authorView.getText().toString())) {
                return true;
            } else if (popularityView != null && popularityView.isShown() && StringUtil.isNotEmpty(popularityView.getText().toString())) {
                return true;
            } else if (albumPopularityView != null && albumPopularityView.isShown() && StringUtil.isNotEmpty(albumPopularityView.getText().toString())) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Copies each keyed tag onto the read button, so a listener on the button reads the same
         * tag as one on the card; the one-argument setTag is not copied.
         */
        @Override
        public void setTag(int key, Object tag) {
            super.setTag(key, tag);
            if (readView != null) {
                readView.setTag(key, tag);
            }
        }
    }

    /**
     * 无精选/刷新错误默认页面
     */
    public class DefaultView extends FrameLayout {
        /**
         * Either may be null if the layout lacks the id, so every use checks first.
         */
        private View emptyView;
        private View errorView;

        public DefaultView(@NonNull Context context) {
            this(context, null);
        }

        public DefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DefaultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            addView(View.inflate(context, R.layout.shelf_rec_book_error, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView = findViewById(R.id.empty);
            errorView = findViewById(R.id.error);
        }

        /**
         * Shows one of the two views. Type 0 or null data decides by NetworkUtil.isNetInvalid,
         * showing the error view without a network and the empty view otherwise; 1 forces the
         * error view and 2 the empty view. Any other type leaves both as they were.
         */
        public void applyData(DigestData data) {
            if (data == null || data.defaultType == 0) {
                if (NetworkUtil.isNetInvalid()) {
                    if (emptyView != null) {
                        emptyView.setVisibility(GONE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(VISIBLE);
                    }
                } else {
                    if (errorView != null) {
                        errorView.setVisibility(GONE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(VISIBLE);
                    }
                }
            } else if (data.defaultType == 1) {
                //显示错误页
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(VISIBLE);
                }
            } else if (data.defaultType == 2) {
                //显示空页面
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(VISIBLE);
                }
            }
        }

        public View getErrorView() {
            return errorView;
        }

        /**
         * Also forwards the listener to the error view, so a tap on that view reaches the same
         * handler as a tap on the page.
         */
        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            super.setOnClickListener(l);
            if (errorView != null) {
                errorView.setOnClickListener(l);
            }
        }
    }
}
