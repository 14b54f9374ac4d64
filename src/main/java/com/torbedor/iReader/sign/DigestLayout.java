/*
 * Builds the bookshelf header: a sign-in button with a reward count and scrolling tips, plus a
 * content area. The content area shows either a recommended book read from temporary preferences
 * or the current digest from BookshelfDigestController. Callers drive it through updateState
 * flags, where bit 4 refreshes the sign area and bit 1 refreshes the digest, and through onResume
 * and onStop for the sign icon animation. refreshDigest tries the recommended book first and falls
 * back to the digest only when the book is not shown. In lite mode the digest type also toggles
 * static mode flags on BookSHUtil and asks the fragment to rebuild its head. The recBookBound and
 * needRefreshRecDes fields carry state between refreshes, and tracking events go out through
 * Util.clickEvent and Util.showEvent.
 */
package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.DampView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.BitmapUtil;
import app.core.BookshelfDigestController;
import app.core.BookshelfVideoRec;
import app.core.RewardVideoPreloader;
import app.core.ShelfSyncManager;
import app.core.SignBookshelfHelper;

/**
 * 摘要布局 签到视图
 */
public class DigestLayout extends LinearLayout implements View.OnClickListener {

    public static final String FREE_TRIAL_READ = "免费试读";
    public static final String FREE_TRIAL_LISTEN = "免费试听";
    public RelativeLayout signLayout;
    public RelativeLayout signBottomLayout;
    public TextView signView;
    public ImageView signIcon;
    public TextView rewardNumView;
    /**
     * Null when the inflated layout has no bookshelf_head_content view; the methods below check it
     * before dereferencing it.
     */
    public @Nullable SignContentView contentView;
    /**
     * Receives the clicks handled by onClick; the sign layout and the content area register this
     * class as their click listener.
     */
    public OnClickListener viewClickListener;
    public AutoScrollTextView signTipView;
    /**
     * Set when a description request fails or returns no extra data, so the next
     * showRecBookIfExists asks for the recommended book's description again; it is cleared each
     * time a request starts.
     */
    public boolean needRefreshRecDes;
    public View dividerLine;
    public DampView dampView;
    public @Nullable BookShelfFragment bookShelfFragment;
    /**
     * True once the recommended book view has been filled, which stops showRecBookIfExists from
     * rebinding the cover, name and texts on every refresh. It is reset when refreshDigest falls
     * back to the digest and when the listened book's playing state changes.
     */
    public boolean recBookBound;

    /**
     * Each constructor inflates the header layout into this view and wires its children, so the
     * child fields are set before any other method runs.
     */
    public DigestLayout(Context context) {
        super(context);
        initView(context);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DigestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 重置文本边距 横向居中
     */
    private void resetSignTextMargin() {

        // Drops the text's own left margin, then centers the icon and text as a group inside a
        // 71dip slot by giving the icon half of the leftover width.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) signView.getLayoutParams();
        lp.leftMargin = 0;
        signView.setLayoutParams(lp);

        Paint paint = signView.getPaint();
        float width = paint.measureText(signView.getText().toString());
        RelativeLayout.LayoutParams lpIcon = (RelativeLayout.LayoutParams) signIcon.getLayoutParams();
        // For example, if the slot measures 213px and the text measures 113px, the icon gets a
        // margin of (213 - 113) / 2 = 50px.
        lpIcon.leftMargin = (int) ((Util.dipToPixel2(71) - width) / 2);
        signIcon.setLayoutParams(lpIcon);
    }
    /**
     * 更新文本边距
     */
    private void updateSignTextMargin(boolean showIcon, int rewardNum) {
        // Only a signed state with coins shows the reward number in place of the icon, so only
        // that case measures the text plus one digit; the unsigned and plain signed states center
        // the icon instead.
        if (showIcon) {
            if (rewardNum > 0) {
                setSignTextLeftMargin(true);
            } else {
                resetSignTextMargin();
            }
        } else {
            resetSignTextMargin();
        }
    }

    /**
     * Shows the divider together with the content area; the divider is shown even when contentView
     * is null.
     */
    private void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        dividerLine.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        // Inflating into this view with vertical orientation makes the layout's views children of
        // this LinearLayout; findViews depends on this and must run after it.
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.bookshelf_digest_layout_new, this);

        findViews();
        bindListeners();
    }

    private void findViews() {

        dampView = findViewById(R.id.damp_view);
        signLayout = findViewById(R.id.sign_layout);
        signBottomLayout = findViewById(R.id.sign_bottom_layout_id);
        dividerLine = findViewById(R.id.line);

        signIcon = findViewById(R.id.sign_icon);
        signView = findViewById(R.id.sign_view);
        rewardNumView = findViewById(R.id.reward_num_tv);
        signTipView = findViewById(R.id.sign_tip);

        contentView = findViewById(R.id.bookshelf_head_content);

        // In lite mode the content area starts hidden and the pull gesture is disabled;
        // refreshDigest may show the content again for digest types 4, 5, 6 and 99.
        boolean currentLitemode = FreeControl.getInstance().isCurrentLiteMode();
        if(!currentLitemode){
            showContent();
        }else{
            hideContent();
            dampView.disableDamp();
        }

    }

    private void bindListeners() {
        signLayout.setOnClickListener(this);
        if(contentView != null){
            contentView.setOnClickListener(this);
        }
        // Releasing the pull opens the digest list plugin page for a result with request code 123,
        // but only when the view sits in an Activity context; in any other context the release is
        // ignored.
        dampView.setListener(new DampView.OnDampListener() {
            @Override
            public void onDampRelease() {
                Context context = getContext();
                if (context instanceof Activity) {
                    PluginRely.startActivityOrFragmentForResult((Activity) context, PluginRely.appendURLParam("plugin://pluginwebdiff_bookshelfcard/DigestListFragment"), null, 123, false);
                }
            }
        });
    }
    private void refreshDigest() {
        if (contentView == null) {
            return;
        }

        // A recommended book takes priority: when it is shown, the controller is told not to
        // advance its digest index and nothing else is bound. Otherwise the bound flag is cleared
        // so a later recommendation is bound afresh, and the index may advance again.
        if (showRecBookIfExists(contentView)) {
            contentView.showShelfRecBook();
            BookshelfDigestController.getInstance().setNoNeedUpdateIndex(true);
            return;
        } else {
            recBookBound = false;
            BookshelfDigestController.getInstance().setNoNeedUpdateIndex(false);
        }
        // A null digest leaves the content area exactly as it was.
        DigestData data = BookshelfDigestController.getInstance().getBookDigest();
        if (data == null) {
            return;
        }
        if (this.contentView != null) {
            // The tip's left margin is changed on its existing layout params object: 10dip next to
            // a type 4 digest, 21dip for the other types.
            AutoScrollTextView signTipView = this.signTipView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) signTipView.getLayoutParams();
            if (FreeControl.getInstance().isCurrentLiteMode()) {// 精简模式下按摘要类型切换书架头部
                // Each listed case shows the content and turns on one BookSHUtil mode flag. It
                // calls resetHeadLayout only when that flag actually flips and a fragment is
                // attached, so repeated refreshes do not rebuild the head. Types 5 and 6 share
                // search mode and also refresh the shelf.
                switch (data.mDataType) {
                    case 4:
                        lp.leftMargin = Util.dipToPixel2(10);
                        showContent();
                        if(!BookSHUtil.isEditMode && bookShelfFragment!=null){
                            BookSHUtil.isEditMode = true;
                            bookShelfFragment.resetHeadLayout();
                        }
                        contentView.bindData(data);
                        break;
                    case 6:
                    case 5:
                        showContent();
                        if(!BookSHUtil.isSearchMode && bookShelfFragment!=null){
                            BookSHUtil.isSearchMode = true;
                            bookShelfFragment.resetHeadLayout();
                            bookShelfFragment.refreshShelfIfNeeded();
                        }
                        contentView.bindData(data);
                        break;
                    case 99:
                        showContent();
                        if(!BookSHUtil.isSelectMode && bookShelfFragment!=null){
                            BookSHUtil.isSelectMode = true;
                            bookShelfFragment.resetHeadLayout();
                            bookShelfFragment.refreshShelfIfNeeded();
                        }
                        contentView.bindData(data);
                        break;
                    // Any other type hides the content and switches off whichever of the three
                    // modes is on, resetting the head once for each flag it clears. For example,
                    // edit and search both on leads to two resetHeadLayout calls.
                    default:
                        lp.leftMargin = Util.dipToPixel2(21);
                        hideContent();
                        if(BookSHUtil.isEditMode&& bookShelfFragment!=null){
                            BookSHUtil.isEditMode = false;
                            bookShelfFragment.resetHeadLayout();
                        }
                        if(BookSHUtil.isSearchMode&& bookShelfFragment!=null){
                            BookSHUtil.isSearchMode = false;
                            bookShelfFragment.resetHeadLayout();
                        }
                        if(BookSHUtil.isSelectMode&& bookShelfFragment!=null){
                            BookSHUtil.isSelectMode = false;
                            bookShelfFragment.resetHeadLayout();
                        }
                        break;
                }
            } else {
                if (data.mDataType == 4) {
                    lp.leftMargin = Util.dipToPixel2(10);
                } else {
                    lp.leftMargin = Util.dipToPixel2(21);
                }
                // Type 99 puts the damp view into channel ad mode, and every other type switches
                // it back out.
                if (data.mDataType == 99) {
                    if (dampView != null) {
                        dampView.setChannelAdMode(true);
                    }
                } else {
                    if (dampView != null) {
                        dampView.setChannelAdMode(false);
                    }
                }
                contentView.bindData(data);
            }
            // A cached bookshelf video hides the content after binding, in both lite and normal
            // mode.
            if (BookshelfVideoRec.hasCachedVideo()) {
                hideContent();
            }
        }

    }

    private void refreshSignData() {
        // Reads the controller's current sign state; setSignData returns early on a null result.
        SignData signData = BookshelfDigestController.getInstance().getSignData();
        setSignData(signData);
    }

    private void updateDividerVisibility() {
        // Keeps the divider in step with the content area: it is shown only when contentView
        // exists and is visible.
        if (contentView != null && contentView.getVisibility() == VISIBLE) {
            dividerLine.setVisibility(VISIBLE);
        } else {
            dividerLine.setVisibility(GONE);
        }
    }


    public void onBookStateChanged(int type, boolean isDownException){

    }

    public View getDigestView() {
        return contentView != null ? contentView.getDigestView() : null;
    }

    public View getIvBookCover() {
        return null;
    }

    public RelativeLayout getSignLayout() {
        return signLayout;
    }

    public TextView getSignTView() {
        return signView;
    }

    public void hideRewardNum() {
        // Clears the reward count and then recenters the text without the extra digit width that
        // the reward state reserves.
        rewardNumView.setText("");
        rewardNumView.setVisibility(GONE);
        setSignTextLeftMargin(false);
    }

    /**
     * 图标隐藏时按文本宽度设置左边距
     */
    private void setSignTextLeftMargin(boolean showIcon) {
        // This has an effect only while the icon is hidden, which is when the reward count takes
        // its place. With showIcon true a "0" is appended before measuring to reserve room for a
        // digit. For example, 84px of text plus 12px for "0" in a 288px slot gives (288 - 96) / 2
        // = 96px.
        if(signIcon.getVisibility()==GONE){
            String txt = null;
            if (showIcon) {
                txt = signView.getText() + "0";
            } else {
                txt = signView.getText().toString();
            }
            float width = signView.getPaint().measureText(txt);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) signView.getLayoutParams();
            lp.leftMargin = (int) ((Util.dipToPixel2(96) - width) / 2);
            signView.setLayoutParams(lp);
        }
    }

    /**
     * Caches the recommended book's texts under the sp_rec_book_* keys only when needSave is true;
     * a false call writes nothing.
     */
    private void saveRecBookPrefs(boolean needSave,String desStr, String encStr,String author, String tag,int listenBookId) {
        if (needSave) {
            SPHelperTemp.getInstance().setString("sp_rec_book_desc", desStr);
            SPHelperTemp.getInstance().setString("sp_rec_book_enc", encStr);
            SPHelperTemp.getInstance().setString("sp_rec_book_author", author);
            SPHelperTemp.getInstance().setString("sp_rec_book_tag", tag);
            SPHelperTemp.getInstance().setInt("sp_rec_book_listen_book_id",listenBookId);
        }
    }

    /**
     * Returns true while the recommended book stays on display, which makes refreshDigest skip the
     * digest. A book id above 0 and a non-empty name are required. Without them, or when the book
     * is already on the shelf, the stored recommendation is cleared and false is returned.
     */
    private boolean showRecBookIfExists(SignContentView view) {
        if (view == null) {
            return false;
        }
        // When the controller turns the recommendation off, this returns false but leaves the
        // stored recommendation in place.
        if (!BookshelfDigestController.getInstance().isShowRecBook()) {
            return false;
        }
        int bookId = SPHelperTemp.getInstance().getInt("sp_rec_book_id", 0);
        String bookName = SPHelperTemp.getInstance().getString("sp_rec_book_name", "");
        if (bookId > 0 && !TextUtils.isEmpty(bookName)) {
            int bookType = SPHelperTemp.getInstance().getInt("sp_rec_book_type", 0);
            int listenBookId = SPHelperTemp.getInstance().getInt("sp_rec_book_listen_book_id",0);
            boolean isExistInBookshelf;
            if (26 == bookType || 27 == bookType) {// 这两类书籍由插件查询是否在书架
                isExistInBookshelf = PluginRely.isExistInBookshelf(bookType, bookId);
                // For these two types the stored listen book id is reset to 0, so a fill from the
                // cached texts in this call shows no listen state.
                SPHelperTemp.getInstance().setInt("sp_rec_book_listen_book_id",0);
                listenBookId = 0;
            } else {
                isExistInBookshelf = DBAdapter.getInstance().queryBookIDIsExist(bookId);
            }
            if (isExistInBookshelf) {
                SignBookshelfHelper.clearRecBook();
                return false;
            } else {
                // Binding happens once per recBookBound cycle; later calls skip straight to the
                // refresh check and the exposure report.
                if (!recBookBound) {
                    recBookBound = true;
                    String coverUrl = ShelfSyncManager.getRecBookCoverUrl(bookType, bookId);
                    // Type 27 covers are requested as squares by appending isSquare=1 to the URL.
                    if (bookType == 27) {
                        coverUrl = coverUrl + "&isSquare=1";
                    }
                    view.showShelfRecBook();
                    // If the recommended view is missing or not visible after showShelfRecBook,
                    // false is returned with recBookBound already true. refreshDigest then shows
                    // the digest and clears the flag.
                    if (view.getShelfRecBookView() == null) {
                        return false;
                    }
                    if (view.getShelfRecBookView().getVisibility() == View.VISIBLE) {
                        view.getShelfRecBookView().setBookType(bookType);
                    } else {
                        return false;
                    }
                    // The book id, type and name are stored as view tags so they can be read back
                    // from the view itself.
                    view.getShelfRecBookView().setTag(R.id.tag_key, bookId);
                    view.getShelfRecBookView().setTag(R.id.tag_book_type, bookType);
                    view.getShelfRecBookView().setTag(R.id.tag_book_name, bookName);
                    view.getShelfRecBookView().setCover(coverUrl);
                    view.getShelfRecBookView().setBookName(bookName);

                    String enc = SPHelperTemp.getInstance().getString("sp_rec_book_enc", "");
                    String desc = SPHelperTemp.getInstance().getString("sp_rec_book_desc", "");
                    String author = SPHelperTemp.getInstance().getString("sp_rec_book_author", "");
                    String tag = SPHelperTemp.getInstance().getString("sp_rec_book_tag", "");
                    // Any missing cached text triggers a network request, and the category tag is
                    // not required for type 27. When all the texts are cached, the view is filled
                    // straight from preferences and nothing is written back.
                    if (TextUtils.isEmpty(enc) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(author) || (27 != bookType && TextUtils.isEmpty(tag))) {
                        loadRecBookDigest(bookId, bookType, view.getShelfRecBookView());
                    } else {
                        saveRecBookPrefs(false, desc, enc, author, tag,listenBookId);
                        fillRecBookView(desc, enc, author, tag,listenBookId, view.getShelfRecBookView());
                    }
                }
                // A failed earlier request, or the view reporting that its description needs
                // refreshing, triggers another load even when the view is already bound.
                if (needRefreshRecDes || view.getShelfRecBookView().needRefreshDesc()) {
                    loadRecBookDigest(bookId, bookType, view.getShelfRecBookView());
                }
                // Exposure is reported on every call that keeps the recommendation shown, not only
                // when it is first bound.
                reportRecBookExpose(bookId, bookName);
            }

            return true;
        } else {
            SignBookshelfHelper.clearRecBook();
            return false;
        }
    }

    private void fillRecBookView(String desStr, String encStr, String author, String tag, int listenBookId, SignContentView.ShelfRecBookView signRecView) {
        // A null view is ignored. The button shows the listen state only for a positive
        // listenBookId, and the enc string is also kept as a tag.
        if (signRecView != null) {
            signRecView.setAuthorText(author);
            signRecView.setBookTag(tag);
            signRecView.setBookPopularity(desStr);
            signRecView.setReadEnc(encStr);
            signRecView.setTag(R.id.tag_book_enc, encStr);
            signRecView.setBookListen(listenBookId > 0);
        }
    }

    private void loadRecBookDigest(int bookId, int bookType, SignContentView.ShelfRecBookView recBookView) {
        // Clears the retry flag before the request. The callback sets it again on failure or when
        // no extra data comes back, so the next showRecBookIfExists retries. On success the texts
        // are cached and written to the view passed in.
        needRefreshRecDes = false;
        BookshelfDigestController.getInstance().requestRecBookDesc(bookId, bookType, new BookshelfDigestController.RecBookCallback() {
            @Override
            public void onRecBookDesc(String tips, String enc, Task20OtherData dat) {
                if (dat == null) {//如果dat==null，需要重新获取摘要信息
                    needRefreshRecDes = true;
                    return;
                }
                String desc = tips;
                String encStr = enc;
                String author = dat.author;
                String tag = dat.category;
                int listenBookId = dat.listenBookId;
                saveRecBookPrefs(true, desc, encStr,author, tag,listenBookId);
                fillRecBookView(desc, encStr, author, tag,listenBookId,recBookView);
            }
            @Override
            public void onFail() {
                needRefreshRecDes = true;
            }
        });
    }

    private void loadCoverImage(final RoundImageView view, String url, String path) {
        // The URL is stored as a tag before loading, so a response for an older request, checked
        // against getRequestUrl, cannot overwrite the image of a reused view. Recycled bitmaps and
        // errors leave the view unchanged.
        view.setTag(R.id.bitmap_str_key, url);
        VolleyLoader.getInstance().get(url, path, new ImageListener() {

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (!BitmapUtil.isRecycled(response.mBitmap)) {
                    String key = response.getRequestUrl();
                    Object origKey = view.getTag(R.id.bitmap_str_key);
                    if (key.equals(origKey)) {
                        view.setImageBitmap(response.mBitmap);
                    }
                }
            }
        });
    }

    public void startSignAnimation() {
        // Starts the icon's frame animation only when the icon is visible and its drawable is an
        // AnimationDrawable; other drawables are left alone.
        if (signIcon.getVisibility() == VISIBLE) {
            Drawable drawable = signIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public void stopSignAnimation() {
        // Stops the animation whatever the icon's visibility, so a hidden icon does not keep
        // animating.
        Drawable drawable = signIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    public void onSignClick() {

        // In free mode with the shelf hosted in a MainTabFragment, the tap switches the tab to
        // position 0 and is only tracked. In every other case the controller handles the sign
        // click itself.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            Fragment fragment = bookShelfFragment != null ? bookShelfFragment.getParentFragment() : null;
            if (fragment instanceof MainTabFragment) {
                ((MainTabFragment) fragment).setPosition(0);
                BookshelfDigestController.getInstance().trackSignClick(true, "bs_banner_sign");
            } else {
                BookshelfDigestController.getInstance().onSignClicked("bs_banner_sign");
            }
        } else {
            BookshelfDigestController.getInstance().onSignClicked("bs_banner_sign");
        }
    }

    public View getChannelBookView() {
        return contentView != null ? contentView.getChannelBookView() : null;
    }

    public View getShelfRecInfoView() {
        return contentView != null ? contentView.getShelfRecInfoView() : null;
    }

    public View getSingleBookView() {
        return contentView != null ? contentView.getSingleBookView() : null;
    }
    public View getTvRecBookToRead(){
        return contentView != null ? contentView.getTvRecBookToRead() : null;
    }

    public View getContentView() {
        return contentView;
    }

    public View getShelfRecView() {
        return contentView != null ? contentView.getShelfRecBookView() : null;
    }

    public View getShelfRecViewRead() {
        // Returns null when either the content area or its recommended book view is missing.
        return contentView != null && contentView.getShelfRecBookView() != null ? contentView.getShelfRecBookView().getTvRecBookToRead() : null;
    }

    public View getShelfRecStreamerView() {
        return contentView != null ? contentView.getShelfRecStreamerView() : null;
    }

    public View getDefaultErrView() {
        return contentView != null && contentView.getDefaultView() != null ? contentView.getDefaultView().getErrorView() : null;
    }
    public View getShelfRecManorView() {
        return contentView != null ? contentView.getShelfRecManorView() : null;
    }

    /**
     * Flattens the header to full width. It hides the shadow, removes the parent's margin and
     * padding, gives the parent a translucent white background, turns off the pull gesture, zeroes
     * the container's side margins and hides the content area. Each child is looked up by id and
     * skipped when absent.
     */
    public void resetLayoutMargins() {
        View shadow = findViewById(R.id.shadow);

        if (shadow != null) {
            shadow.setVisibility(View.GONE);
        }

        View parent = findViewById(R.id.bookshelf_digest_parent);
        if (parent != null && parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            lp.leftMargin = 0;
            parent.setPadding(0,0,0,0);
            parent.setLayoutParams(lp);
            parent.setBackgroundColor(0xd9ffffff);
        }


        View dampContainer = findViewById(R.id.damp_view);
        if(dampContainer instanceof DampView){
            DampView damp = (DampView)dampContainer;
            damp.disableDamp();
        }

        dampContainer = findViewById(R.id.damp_container);
        if(dampContainer!=null && dampContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) dampContainer.getLayoutParams()).leftMargin=0;
            ((ViewGroup.MarginLayoutParams) dampContainer.getLayoutParams()).rightMargin=0;
        }

        View content = findViewById(R.id.bookshelf_head_content);
        if(content!=null){
            content.setVisibility(View.GONE);
        }

        if (signLayout!=null&&signLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) signLayout.getLayoutParams();
            lp.rightMargin =0;
            signLayout.setLayoutParams(lp);
        }

        if (dividerLine!=null&&dividerLine.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dividerLine.getLayoutParams();
            lp.topMargin =0;
            dividerLine.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards clicks from the sign layout and the content area; with no listener set, these
        // clicks do nothing.
        if (viewClickListener != null) {
            viewClickListener.onClick(v);
        }
    }

    public void updateState(int flags) {
        // flags is a bit set. Bit 4 refreshes the divider, shows the bottom row and rebinds sign
        // data. Bit 1 refreshes the digest outside free mode and hides the divider in free mode.
        // Bit 4 is handled first, so updateState(5) binds sign data before the digest.
        if ((flags & 4) == 4) {
            if (!FreeControl.getInstance().isCurrentFreeMode()) {
                updateDividerVisibility();
            } else {
                updateDividerVisibility();
            }
            setBottomVisibility(VISIBLE);
            refreshSignData();
        }

        if ((flags & 1) == 1) {
            if (!FreeControl.getInstance().isCurrentFreeMode()) {
                updateDividerVisibility();
                refreshDigest();
            } else {
                dividerLine.setVisibility(GONE);
            }
        }
    }

    /** A book on the shelf started or stopped playing; the recommended book is bound again when it is that book. */
    public void updateVoicePlaying(int bookId, boolean isPlaying) {
        // A stored listen id of 0 never matches, because bookId must be positive. Clearing
        // recBookBound makes refreshDigest bind the recommended view again.
        if (bookId > 0 && bookId == SPHelperTemp.getInstance().getInt("sp_rec_book_listen_book_id", 0)) {
            recBookBound = false;
            refreshDigest();
        }
    }

    /**
     * Fills the freshly built layout with the sign area and the digest.
     */
    public void initView() {
        // 5 is 4 | 1, so both the sign area and the digest are refreshed.
        updateState(5);
    }

    public void onResume() {
        // Paired with onStop, which stops the same icon animation.
        startSignAnimation();
    }

    public void onStop() {
        stopSignAnimation();
    }

    /**
     * The label of the recommended book's button while its trial is offered, e.g. "免费试读".
     */
    public void setTrialText(String text) {
        if (contentView != null && contentView.getShelfRecBookView() != null) {
            contentView.getShelfRecBookView().setReadText(text);
        }
    }

    public void hideContent() {
        // The divider is hidden along with the content so no line remains under an empty header.
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
        dividerLine.setVisibility(GONE);
    }

    public void setBookShelfFragment(@Nullable BookShelfFragment fagment){
        bookShelfFragment = fagment;
    }

    public void setBottomVisibility(int visibility) {
        // Outside free mode the divider takes this visibility only while the content is visible;
        // in free mode the divider is left unchanged here.
        if (signBottomLayout != null) {
            signBottomLayout.setVisibility(visibility);
        }
        if (dividerLine != null && !FreeControl.getInstance().isCurrentFreeMode()) {
            if (contentView != null && contentView.getVisibility() == VISIBLE) {
                dividerLine.setVisibility(visibility);
            } else {
                dividerLine.setVisibility(GONE);
            }
        }
    }

    public void setNeedRefreshRecDes(boolean need) {
        // Lets callers force the next showRecBookIfExists to reload the description.
        needRefreshRecDes = need;
    }

    public void setSignData(SignData data) {
        // There are three states: signed with coins shows the count in place of the icon, signed
        // without coins shows the received icon, and unsigned shows the gold animation. An empty
        // buttonText falls back to a default label in each state, and null data returns without
        // changes.
        if (data == null) {
            return;
        }

        if (data.is_signed) {// 已签到
            if (data.totleRewardNum > 0) {// 有奖励金币
                rewardNumView.setVisibility(VISIBLE);
                signIcon.setVisibility(GONE);
                rewardNumView.setText(data.totleRewardNum + "");
                signView.setText(TextUtils.isEmpty(data.buttonText) ? "任务奖励" : data.buttonText);
            } else {// 每日已签到
                signIcon.setVisibility(VISIBLE);
                rewardNumView.setVisibility(GONE);
                signView.setVisibility(VISIBLE);
                signView.setText(TextUtils.isEmpty(data.buttonText) ? APP.getString(R.string.sign_signed) : data.buttonText);
                signIcon.setImageResource(R.drawable.get_welf);
            }

        } else {// 未签到
            rewardNumView.setVisibility(GONE);
            signIcon.setVisibility(VISIBLE);
            signIcon.setImageResource(R.drawable.gold_animation);
            signView.setText(TextUtils.isEmpty(data.buttonText) ? APP.getString(R.string.sign_unsigned) : data.buttonText);
        }

        //根据状态决定是否修改左边距
        updateSignTextMargin(data.is_signed, data.totleRewardNum);

        // 设置滚动文本

        if (SPHelper.getInstance().getBoolean("show_bold", true)) {// 首次展示时文案前部分加粗
            signTipView.setSpecailTextColor(0, Color.parseColor("#A6222222"), true);
        } else {// 按奖励提示下标设置特殊颜色
            int index = data.getRewardTipIndex();
            int orangeColor = getResources().getColor(R.color.barcode_light_on_color);
            signTipView.setSpecailTextColor(index, orangeColor);
        }
        // The flag is turned off after the first bind, so only the first display uses the bold
        // style and later ones highlight the reward tip index.
        SPHelper.getInstance().setBoolean("show_bold", false);
        // The shown strings and the raw tipList are set separately. The click handler below
        // indexes tipList with the current scroll index, so both lists are expected to line up.
        signTipView.setStrList(data.getTipShowList());
        // A reward video for the bookshelf slot is preloaded on every sign bind.
        RewardVideoPreloader.getInstance().preloadRewardVideo("video_bookshelf");
        signTipView.setEventData(data.tipList);

        // 异步下载被领取后的图标
        if (!TextUtils.isEmpty(data.buttonIconUrl) && data.is_signed && data.totleRewardNum <= 0) {

            // This runs only for the signed state without coins. The icon's tag holds the local
            // download path, and a response is accepted only when its cache key equals that path.
            // A mismatch, a recycled bitmap or an error falls back to the built-in received icon
            // and recenters the text.
            String path = FileDownloadConfig.getDownloadFullIconPath(data.buttonIconUrl);
            signIcon.setTag(R.id.bitmap_str_key, path);
            VolleyLoader.getInstance().get(data.buttonIconUrl, path, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                    signIcon.setImageResource(R.drawable.get_welf);
                    DigestLayout.this.setSignTextLeftMargin(false);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(response.mBitmap)) {
                        String key = response.mCacheKey;
                        Object origKey = signIcon.getTag(R.id.bitmap_str_key);
                        if (key.equals(origKey)) {
                            signIcon.setImageBitmap(response.mBitmap);
                        } else {
                            signIcon.setImageResource(R.drawable.get_welf);
                            DigestLayout.this.setSignTextLeftMargin(false);
                        }
                    } else {
                        signIcon.setImageResource(R.drawable.get_welf);
                        DigestLayout.this.setSignTextLeftMargin(false);
                    }
                }
            });
        }

        // Quick repeated taps are ignored, and an index beyond tipList or a null item does
        // nothing. Otherwise the tip shown at that moment is handed to the fragment's banner
        // handler when a fragment is attached.
        signTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }
                List<SignData.SignItem> tipList = data.tipList;
                int index = signTipView.getCurShowIndex();
                if (tipList == null || index >= tipList.size()) {
                    return;
                }
                SignData.SignItem item = tipList.get(index);
                if (item == null) {
                    return;
                }
                if(bookShelfFragment!=null){
                    bookShelfFragment.onBannerClick(item.type, item.url, item.name, item.id);
                }
            }
        });
    }

    public void setViewClickListener(OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void reportDigestClick(String content){
        // Click events share fixed bookshelf page and booth block fields; this one reports a
        // button with the given content and an empty resource id.
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "btn";
        data.cli_res_id = "";
        data.cli_res_name = content;
        data.cli_res_pos = "";
        data.block_type = "booth";
        data.block_name = "每日推荐位";
        data.block_id = "booth_id";
        data.block_pos = "";
        data.station_uid = "S155487983905424";
        Util.clickEvent(data);
    }

    public void reportRecBookClick(int bookId,String content){
        // Uses the same fields as reportDigestClick but reports a book resource that carries its
        // id.
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "bk";
        data.cli_res_id = bookId+"";
        data.cli_res_name = content;
        data.cli_res_pos = "";
        data.block_type = "booth";
        data.block_name = "每日推荐位";
        data.block_id = "booth_id";
        data.block_pos = "";
        data.station_uid = "S155487745496629";
        Util.clickEvent(data);
    }

    private void reportRecBookExpose(int bookId,String bookName){
        // Builds one exposure block holding a single book resource and sends it as a show event;
        // showRecBookIfExists calls it each time the recommendation stays on display.
        EventMapData data = new EventMapData();
        ExposeBlock block = new ExposeBlock();
        block.id = "booth";
        block.name ="每日推荐位";
        block.type="booth_id";
        block.pos="";

        block.res = new ArrayList<>();
        BlockRes res = new BlockRes();
        res.id = bookId+"";
        res.name = bookName;
        res.type = "bk";
        res.pos = "";
        block.res.add(res);

        data.blocks = new ArrayList<>();
        data.blocks.add(block);
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "expose";
        data.station_uid = "S15548796681129";
        Util.showEvent(data);
    }

}
