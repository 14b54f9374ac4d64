/*
 * Shows a bookshelf header card with a sign-in button and a scrolling tip line, and below them
 * either a recommended-book card or a digest entry (default text, calendar, smart recommendation,
 * or digest text with a picture). updateByFlags is the entry point: bit 4 refreshes sign data
 * through setSignData, and bit 1 runs bindDigest, which tries bindRecBook first and falls back to
 * the digest held by BookshelfDigestController. The recommended book's id, name, type, description
 * and link are read from SPHelperTemp preferences, and recBookVisible records whether its card is
 * showing. Async cover, description and icon callbacks check that flag or a view tag before
 * touching views. Most child clicks are forwarded to one external listener, while tip clicks are
 * handled here and reported as analytics events.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookCoverImageView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AnalyticsParams;
import app.core.BitmapUtil;
import app.core.BookshelfDigestController;
import app.core.CoverUrlUtil;
import app.core.FolderController;
import app.core.RewardVideoPreloader;
import app.core.SignBookshelfHelper;
import app.core.StringUtil;
import app.core.UrlLauncher;

/**
 * Views are looked up once in initView and held in public fields, so the bind methods and outside
 * callers reuse the same instances.
 */
public class DigestLayoutCopy extends LinearLayout implements View.OnClickListener
{
    public LinearLayout     signLayout;
    public ImageView        signIcon;

    public TextView        digestView;
    public TextView        signTextView;
    public LinearLayout    digestLayout;
    public ImageView       rightGo;
    public RoundImageView  digestMedia;
    public View            lineView;

    /**
     * Receives every click that onClick gets from the child views wired in setClickListeners;
     * while it is null those clicks are ignored.
     */
    public View.OnClickListener viewClickListener;
    public RelativeLayout  signBottomLayout;
    /**
     * Rotates through the sign tips; setSignData fills it and reads its current index when it is
     * tapped.
     */
    public AutoScrollTextView  signTip;

    public RelativeLayout rlCalendar;
    public ImageView firstNumView;
    public ImageView secondNumView;
    public ImageView todayView;

    public RelativeLayout rlRecBook;
    public RelativeLayout rlRecCover;
    public BookCoverImageView ivRecBook;
    public ImageView ivVoiceTag;
    /**
     * Drives the listening indicator drawn on ivVoiceTag; it is set only for book types 26 and 27
     * and is null otherwise, and updateVoiceTag checks for that.
     */
    public FolderController voiceAnimator;
    public TextView tvRecBookTitle;
    public TextView tvRecBookDesc;
    public TextView tvRecBookRead;
    /**
     * When true, the next bindRecBook fetches the description again even if one is cached;
     * requestRecDesc resets it to false.
     */
    public boolean needRefreshRecDes;
    public FrameLayout flImage;

    /**
     * True while the recommended-book card is shown. It makes the card setup run once, and it lets
     * late cover images, descriptions and voice updates be dropped after the card is hidden.
     */
    public boolean recBookVisible;
    public static final String FREE_READ_TEXT = "免费试读";
    public static final String FREE_LISTEN_TEXT = "免费试听";

    /**
     * Maps each single digit character to its calendar drawable; bindDigest looks up one digit at
     * a time, so day "25" uses the entries for "2" and "5".
     */
    public static final Map<String, Integer> DIGIT_ICONS = new HashMap<String, Integer>() {
        {
            put("0", R.drawable.calendar_icon_zero);
            put("1", R.drawable.calendar_icon_one);
            put("2", R.drawable.calendar_icon_two);
            put("3", R.drawable.calendar_icon_three);
            put("4", R.drawable.calendar_icon_four);
            put("5", R.drawable.calendar_icon_five);
            put("6", R.drawable.calendar_icon_six);
            put("7", R.drawable.calendar_icon_seven);
            put("8", R.drawable.calendar_icon_eight);
            put("9", R.drawable.calendar_icon_nine);
        }
    };

    /**
     * Index 0 is used for the "忌" calendar type and index 1 for "宜", as chosen in bindDigest.
     */
    public static final int[] CALENDAR_STATUS_ICONS = new int[] {
            R.drawable.calendar_icon_avoid, R.drawable.calendar_icon_appropriate
    };

    /**
     * Static accessors let the anonymous listeners below reach this instance's views and state
     * through DigestLayoutCopy.this.
     */
    public static ImageView getSignIcon(DigestLayoutCopy layout) {
        return layout.signIcon;
    }

    public static AutoScrollTextView getSignTip(DigestLayoutCopy layout) {
        return layout.signTip;
    }

    public static boolean isRecBookVisible(DigestLayoutCopy layout) {
        return layout.recBookVisible;
    }

    public static BookCoverImageView getRecBookCover(DigestLayoutCopy layout) {
        return layout.ivRecBook;
    }

    /**
     * Called from the description callback with boolRefresh true, so a freshly fetched description
     * is also saved for the next bind.
     */
    public static  void refreshRecDesc(DigestLayoutCopy layout, boolean boolRefresh, String strDesc, String strUrl){
        layout.setRecDesc( boolRefresh, strDesc, strUrl);
    }
    /**
     * Returns true only when a recent recommendation exists, has a positive id and a non-empty
     * name, and the book is not already on the shelf. Invalid or already shelved recommendations
     * are cleared from storage so they are not tried again.
     */
    private boolean bindRecBook() {
        if (!BookshelfDigestController.getInstance().isRecBookRecent()) {
            return false;
        }
        final int id = SPHelperTemp.getInstance().getInt("sp_rec_book_id", 0);
        String name = SPHelperTemp.getInstance().getString("sp_rec_book_name", "");
		if (id <= 0 || TextUtils.isEmpty(name)) {
            SignBookshelfHelper.clearRecBook();
            return false;
        }

        final int type = SPHelperTemp.getInstance().getInt("sp_rec_book_type", 0);
        boolean isExist ;
        // Types 26 and 27 are checked through PluginRely; every other type is checked in the local
        // book database.
        if(26 == type || 27 == type){
            isExist = PluginRely.isExistInBookshelf(type, id);
        }else{
            isExist = DBAdapter.getInstance().queryBookIDIsExist(id);
        }
        if (isExist) {
            SignBookshelfHelper.clearRecBook();
            return false;
        }

        // The views are filled only on the first successful bind while the card is hidden; later
        // calls with the card already visible skip to the refresh and exposure steps.
        if (!recBookVisible) {
            recBookVisible = true;
            rlRecBook.setVisibility(View.VISIBLE);
            // The card replaces the digest row and its image frame.
            digestLayout.setVisibility(View.GONE);

            flImage.setVisibility(View.GONE);
        	
            // Id, type and name are stored as tags so that code receiving the forwarded click can
            // identify the book from the view alone.
            rlRecBook.setTag(R.id.tag_key, id);
            rlRecBook.setTag(R.id.tag_book_type, type);
            rlRecBook.setTag(R.id.tag_book_name, name);
            ivRecBook.setTag(R.id.tag_key, id);
            ivRecBook.setTag(R.id.tag_book_type, type);
            ivRecBook.setTag(R.id.tag_book_name, name);
            tvRecBookRead.setTag(R.id.tag_key, id);
            tvRecBookRead.setTag(R.id.tag_book_type, type);

            // Types 26 and 27 get the voice tag with its animator and the listen label; other
            // types hide the tag and use the read label.
            if(26 == type || 27 == type){
                ivVoiceTag.setVisibility(View.VISIBLE);
                voiceAnimator = new FolderController(ivVoiceTag, 1.0f);
                ivVoiceTag.setBackgroundDrawable(voiceAnimator);
                ivVoiceTag.setTag(R.id.tag_key, id);
                tvRecBookRead.setText(FREE_LISTEN_TEXT);
            }else{
                voiceAnimator = null;
                ivVoiceTag.setVisibility(View.GONE);
                tvRecBookRead.setText(FREE_READ_TEXT);
            }

            tvRecBookTitle.setText(name);
            // test and test2 add a 4 dp margin around the cover, so the container is always 4 dp
            // wider and taller than the image.
            int test = Util.dipToPixel(getContext(), 4);
            int test2 = Util.dipToPixel(getContext(), 4);
            // Type 27 uses a square 50 dp cover, for example a 54 × 54 dp container. Other types
            // use 43.33 × 57.67 dp, close to the 100:133 ratio passed to setWH.
            if(27 == type){
                ivRecBook.setWH(1, 1);
                int pixel = Util.dipToPixel(getContext(), 50);
                ivRecBook.setHeight(pixel);
                rlRecCover.getLayoutParams().width = pixel + test;
                rlRecCover.getLayoutParams().height = pixel + test2;
                String url = CoverUrlUtil.getCoverUrl(type, id);
                VolleyLoader.getInstance().get(url+ "&isSquare=1", null, new ImageListener() {
					@Override
					public void onResponse(ImageContainer container, boolean isImmediate) {
						Bitmap bm = container.mBitmap;
						 if (!BitmapUtil.isInvalid(bm)) {
							 // The cover can arrive after the card has been hidden; in that case
							 // the bitmap is discarded.
							 if(!isRecBookVisible(DigestLayoutCopy.this)) {
								 return;
							 }
							 getRecBookCover(DigestLayoutCopy.this).setImageBitmap(bm);
						 }
					}
					@Override
					public void onErrorResponse(ErrorVolley error) {
					}
				}, pixel, pixel);
            }else{
                ivRecBook.setWH(100, 133);
                int w = Util.dipToPixel(getContext(), 43.33f);
                int h = Util.dipToPixel(getContext(), 57.67f);
                ivRecBook.setHeight(h);
                rlRecCover.getLayoutParams().width = w + test;
                rlRecCover.getLayoutParams().height = h + test2;
                String resp = CoverUrlUtil.getCoverUrl(type, id);
                VolleyLoader.getInstance().get(resp, null,  new ImageListener() {
					@Override
					public void onResponse(ImageContainer container, boolean noValidKey) {
						Bitmap bm = container.mBitmap;
						 if (!BitmapUtil.isInvalid(bm)) {
							 if(!isRecBookVisible(DigestLayoutCopy.this)) {
								 return;
							 }
							 getRecBookCover(DigestLayoutCopy.this).setImageBitmap(bm);
						 }
					}
					@Override
					public void onErrorResponse(ErrorVolley error) {
					}
				},w, h);
            }
            // A description and link cached by an earlier fetch are shown without a request; if
            // either is empty, both are requested from the server.
            String desc = SPHelperTemp.getInstance().getString("sp_rec_book_desc", "");
            String url = SPHelperTemp.getInstance().getString("sp_rec_book_enc", "");
            if(TextUtils.isEmpty(desc) || TextUtils.isEmpty(url)){
                requestRecDesc(id, type);
            }else{
                setRecDesc(false, desc, url);
            }
        }

        // Runs even when the card was already visible, so setNeedRefreshRecDes(true) forces one
        // fresh fetch on the next bind.
        if(needRefreshRecDes){
            requestRecDesc(id, type);
        }

        //曝光
        showRecBookExpose(id, name);
        return true;
    }
    /**
     * The flag is cleared before the request starts, so one refresh request produces one fetch.
     * Failures are ignored and leave the current text in place.
     */
    private void requestRecDesc(final int id, final int type){
        needRefreshRecDes = false;
        BookshelfDigestController.getInstance().requestRecBookDesc(id, type, new BookshelfDigestController.RecBookCallback() {
            @Override
            public void onRecBookDesc(String desc, String enc, Task20OtherData otherData) {
                refreshRecDesc(DigestLayoutCopy.this, true, desc, enc);
            }
            @Override
            public void onFail() {

            }
        });
    }
    /**
     * Every constructor ends in initView, so the views exist no matter how the layout is created.
     */
    public DigestLayoutCopy(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DigestLayoutCopy(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public DigestLayoutCopy(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself. findViews must run before setClickListeners,
     * which dereferences the fields it fills.
     */
    private void initView(Context context)
    {
        this.setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.bookshelf_digest_layout, this);
        findViews();
        setClickListeners();
    }

    private void findViews(){
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        signBottomLayout = (RelativeLayout) findViewById(R.id.sign_bottom_layout_id);
        lineView = findViewById(R.id.line);
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        signTextView = (TextView) findViewById(R.id.sign_view);
        signTip = (AutoScrollTextView) findViewById(R.id.sign_tip);
        digestView = (TextView) findViewById(R.id.digest_text);
        digestLayout = (LinearLayout) findViewById(R.id.ll_title);
        rightGo = (ImageView) findViewById(R.id.right_go);
        digestMedia = (RoundImageView) findViewById(R.id.digest_media);
        // setBoderShadowWidth is a static call, so it is not tied to digestMedia alone.
        digestMedia.setType(2);
        RoundImageView.setBoderShadowWidth(Util.dipToPixel2(12));
        firstNumView = (ImageView) findViewById(R.id.iv_first_num);
        secondNumView = (ImageView) findViewById(R.id.iv_sec_num);
        todayView = (ImageView) findViewById(R.id.iv_today);
        rlCalendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        flImage = (FrameLayout) findViewById(R.id.fl_image);
        rlRecBook = (RelativeLayout) findViewById(R.id.rl_rec_book);
        rlRecCover = (RelativeLayout) findViewById(R.id.rl_rec_cover);
        ivRecBook  = (BookCoverImageView) findViewById(R.id.iv_rec_book);
        ivVoiceTag = (ImageView) findViewById(R.id.iv_voice_tag);
        tvRecBookTitle = (TextView) findViewById(R.id.tv_rec_book_title);
        tvRecBookDesc = (TextView) findViewById(R.id.tv_rec_book_desc);
        tvRecBookRead = (TextView) findViewById(R.id.tv_rec_book_read);
    }

    /**
     * The URL is stored as a tag before the request, and the response is applied only if its
     * request URL still equals that tag. A second call for another URL therefore makes a slower
     * earlier response get dropped.
     */
    private void loadImageInto(final RoundImageView imageView, String url, String localPath) { 
    	imageView.setTag(R.id.bitmap_str_key,url);
        VolleyLoader.getInstance().get( url, localPath, new ImageListener()
        {
            @Override
            public void onErrorResponse(ErrorVolley error)
            {
            }

            @Override
            public void onResponse(ImageContainer response, boolean noValidKey)
            {
                Bitmap bitmap = response.mBitmap;

                if(!BitmapUtil.isInvalid(bitmap))
                {
					if (response.getRequestUrl().equals(imageView.getTag(R.id.bitmap_str_key))) {
						imageView.setImageBitmap(bitmap);
					}
                }
            }
        });


    }

    /**
     * Logs one exposure event for the bookshelf recommendation block holding this single book.
     * bindRecBook calls it on every successful bind, including repeats while the card stays
     * visible.
     */
    private void showRecBookExpose(int id , String name){
        EventMapData  map = new EventMapData();
        ExposeBlock block = new ExposeBlock();
        block.id = "booth";
        block.name = "每日推荐位";
        block.type = "booth_id";
        block.pos = "";
        block.res = new ArrayList<>();
        BlockRes res = new BlockRes();
        res.id = String.valueOf(id);
        res.name = name;
        res.type = "bk";
        res.pos = "";
        block.res.add(res);

        map.blocks = new ArrayList<>();
        map.blocks.add(block);

        map.page_type = "bookshelf";
        map.page_name = "书架";
        map.cli_res_type = "expose";
        map.station_uid = "S15548796681129";

        Util.showEvent(map);
    }

    /**
     * When bindRecBook succeeds, the card is shown and the controller is told not to update its
     * index. Otherwise the card is hidden and the digest row is filled from the controller's
     * current data.
     */
    private void bindDigest() {
        if (bindRecBook()) {
            digestLayout.setVisibility(View.GONE);
            BookshelfDigestController.getInstance().setNoNeedUpdateIndex(true);
            return;
        }

        recBookVisible = false;
        BookshelfDigestController.getInstance().setNoNeedUpdateIndex(false);
        rlRecBook.setVisibility(View.GONE);
        digestLayout.setVisibility(View.VISIBLE);
        DigestData data = BookshelfDigestController.getInstance().getBookDigest();
        // With no digest data, the row is left visible but its content and margins are not
        // changed.
        if (data == null)
            return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) digestLayout
                .getLayoutParams();

        String contentStr = "";
        if (data.isDefault) // 默认
        {
            // Device.getNetType() returning -1 selects the no-network text in the tertiary colour;
            // any other value shows the default text.
            if(Device.getNetType() == -1){
                digestView.setText(APP.getString(R.string.book_shelf_digest_no_network));
                digestView.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            } else {
                digestView.setText(APP.getString(R.string.sign_default_text1));
                digestView.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            }
            // The default case hides the media and arrow and uses the left margin without the icon
            // plus a 16 dp right margin. The non-default path instead uses the icon margin and a
            // zero right margin.
            layoutParams.leftMargin = (int) APP.getResources()
                    .getDimension(R.dimen.shelf_digest_linear_layout_margin_left_without_icon);
            layoutParams.rightMargin = Util.dipToPixel2(16);
            digestMedia.setVisibility(View.GONE);
            rightGo.setVisibility(View.GONE);

            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(),
                    R.drawable.digest_media_default);
            digestMedia.setImageBitmap(bitmap);
            flImage.setVisibility(View.GONE);
        } else {
            // mDataType 1 is a calendar entry, 2 is a smart recommendation, and any other value is
            // plain digest text with a picture.
            if (data.mDataType == 1) {
                if (data.mCalendar == null)
                    return;
                rlCalendar.setVisibility(View.VISIBLE);
                contentStr = data.mCalendar.title +": "+ (data.mCalendar.desc != null ? data.mCalendar.desc.replaceAll("\n","") : "");
                String day = data.mCalendar.day;
                // Non-numeric or empty days leave the digit images unchanged. A one-digit day gets
                // a leading zero, so "7" shows as 0 and 7; longer days show only their first two
                // digits.
                if (!StringUtil.isEmpty(day) && StringUtil.isNumeric(day)) {
                    if (day.length() < 2) {
                        firstNumView.setImageResource(DIGIT_ICONS.get("0"));
                        secondNumView.setImageResource(DIGIT_ICONS.get(day));
                    } else {
                        String first = String.valueOf(day.toCharArray()[0]);
                        int firstId = DIGIT_ICONS.get(first);
                        firstNumView.setImageResource(firstId);
                        String second = String.valueOf(day.toCharArray()[1]);
                        int secondId = DIGIT_ICONS.get(second);
                        secondNumView.setImageResource(secondId);
                    }
                }

                // A type other than "宜" or "忌" leaves the background and status icon from the
                // previous bind unchanged.
                String type = data.mCalendar.type;
                if ("宜".equals(type)) {
                    rlCalendar.setBackgroundColor(-404270);
                    todayView.setImageResource(CALENDAR_STATUS_ICONS[1]);
                } else if ("忌".equals(type)) {
                    rlCalendar.setBackgroundColor(-2627591);
                    todayView.setImageResource(CALENDAR_STATUS_ICONS[0]);
                }

                // The calendar image and the book image are only requested with a local path and
                // no listener, so they are stored for later use and not shown here.
                if(!StringUtil.isEmpty(data.mCalendar.image)) {
                    String localPath = FileDownloadConfig.getDownloadFullIconPath(data.mCalendar.image);
                    VolleyLoader.getInstance().get(data.mCalendar.image, localPath, null);
                }
                if(data.mCalendar.book != null){
                    if(!StringUtil.isEmpty(data.mCalendar.book.image)) {
                        String localPath = FileDownloadConfig.getDownloadFullIconPath(data.mCalendar.book.image);
                        VolleyLoader.getInstance().get(data.mCalendar.book.image, localPath, null);
                    }
                }
            } else  if (data.mDataType == 2){
                if(data.mIntelligentRecData == null)
                    return;
                DigestData.DigestRecData recData = data.mIntelligentRecData;
                contentStr = recData.content;
                Bitmap bitmap = VolleyLoader.getInstance().get(getContext(),
                        R.drawable.img_magical_rec_def);
                digestMedia.setImageBitmap(bitmap);

                rlCalendar.setVisibility(View.GONE);
                digestMedia.setVisibility(View.VISIBLE);
                // Exposure for the smart recommendation is reported by the controller each time it
                // is bound.
                BookshelfDigestController.getInstance().exposeMagicRec(data);
            } else {
                contentStr = data.mDigest;
                rlCalendar.setVisibility(View.GONE);
                digestMedia.setVisibility(View.VISIBLE);
                // The default picture is shown first and then replaced by the downloaded one if
                // loadImageInto's URL check still matches.
                Bitmap bitmap = VolleyLoader.getInstance().get(getContext(),
                        R.drawable.digest_media_default);
                digestMedia.setImageBitmap(bitmap);
                String urlFilter = data.mPic;
                String local = FileDownloadConfig.getDownloadFullIconPath(urlFilter);
                loadImageInto(digestMedia, data.mPic, local);
            }
            flImage.setVisibility(View.VISIBLE);
            digestView.setText(contentStr);
            digestView.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            rightGo.setVisibility(View.VISIBLE);
            layoutParams.leftMargin = (int) APP.getResources()
                    .getDimension(R.dimen.shelf_digest_linear_layout_margin_left);
            layoutParams.rightMargin = 0;
        }
        // The edited params are set back so the new margins take effect.
        digestLayout.setLayoutParams(layoutParams);
    }

    private void refreshSignData(){
        SignData signData = BookshelfDigestController.getInstance().getSignData();
        setSignData(signData);
    }
    private void setClickListeners(){
        digestView.setOnClickListener(this);
        digestMedia.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        digestLayout.setOnClickListener(this);
        rlCalendar.setOnClickListener(this);
        rlRecBook.setOnClickListener(this);
        tvRecBookRead.setOnClickListener(this);
        ivRecBook.setOnClickListener(this);
    }

    /**
     * Ignored while the card is hidden. The link goes on the read button's tag for the click
     * handler. Only refreshed values (bRefresh true) are written to preferences, so cached values
     * are not saved again.
     */
    private void setRecDesc(boolean bRefresh, String recDesc, String url) {
        if (!recBookVisible || tvRecBookDesc == null)
            return;
        tvRecBookDesc.setText(recDesc);
        tvRecBookRead.setTag(R.id.tag_enc_str, url);
        if (bRefresh) {
            SPHelperTemp.getInstance()
                    .setString("sp_rec_book_desc", recDesc);
            SPHelperTemp.getInstance()
                    .setString("sp_rec_book_enc", url);
        }
    }

    /**
     * Hides the shadow and removes the outer left margin, the sign button's right margin and the
     * divider's top margin. Each view is checked for null, and the casts expect the parent layout
     * types used in the inflated layout.
     */
    public void resetMargins(){
        View shadow = findViewById(R.id.shadow);
        if(shadow != null){
            shadow.setVisibility(View.GONE);
        }
        View v = findViewById(R.id.bookshelf_digest_parent);
        if (v != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)v.getLayoutParams();
            lp.leftMargin = 0;
            v.setLayoutParams(lp);
            v.setBackgroundColor(-637534209);
        }
        if (signLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)signLayout.getLayoutParams();
            lp.rightMargin = 0;
            signLayout.setLayoutParams(lp);
        }
        if (lineView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
            lp.topMargin = 0;
            lineView.setLayoutParams(lp);
        }
    }

    public LinearLayout getDigestLayout(){
        return digestLayout;
    }

    public TextView getDigestView(){
        return digestView;
    }

    public View getIvBookCover(){
        return ivRecBook;
    }

    public RelativeLayout getRlCalendar(){
        return rlCalendar;
    }

    public RelativeLayout getRlRecBook(){
        return rlRecBook;
    }

    public ImageView getRoundImageView(){
        return digestMedia;
    }

    public LinearLayout getSignLayout(){
        return signLayout;
    }

    public TextView getSignTView(){
        return signTextView;
    }

    public TextView getTvRecBookToRead(){
        return tvRecBookRead;
    }

    /**
     * refreshTypes is a bit mask: 4 rebinds sign data and 1 rebinds the digest, so 5 does both.
     * The digest step runs second, so in free mode with 5 the divider first becomes visible and
     * then ends up GONE.
     */
    public void updateByFlags(int refreshTypes)
    {
        // 4: sign data
        if ((refreshTypes & 4) == 4)
        {
            // Both branches show the divider; free mode also hides the digest row and its image
            // frame.
            if(!FreeControl.getInstance().isCurrentFreeMode()){
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                digestLayout.setVisibility(View.GONE);
                flImage.setVisibility(View.GONE);
            }
            setBottomVisibility(View.VISIBLE);
            refreshSignData();
        }
        // 1: digest
        if ((refreshTypes & 1) == 1)
        {
            if(!FreeControl.getInstance().isCurrentFreeMode()){
                digestLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                bindDigest();
            } else {
                lineView.setVisibility(View.GONE);
                digestLayout.setVisibility(View.GONE);
                flImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a button click with the same bookshelf block fields as the exposure event;
     * cli_res_name names the button.
     */
    public void reportButtonClick(String cli_res_name){
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bookshelf";
        mapData.page_name = "书架";
        mapData.cli_res_type = "btn";
        mapData.cli_res_id = "";
        mapData.cli_res_name = cli_res_name;
        mapData.cli_res_pos = "";
        mapData.block_type = "booth";
        mapData.block_name = "每日推荐位";
        mapData.block_id = "booth_id";
        mapData.block_pos = "";
        mapData.station_uid = "S155487983905424";
        Util.clickEvent(mapData);
    }

    /**
     * Same block fields as reportButtonClick, but typed as a book click carrying the book id.
     */
    public void reportBookClick(int bookId, String cli_res_name){
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bookshelf";
        mapData.page_name = "书架";
        mapData.cli_res_type = "bk";
        mapData.cli_res_id = String.valueOf(bookId);
        mapData.cli_res_name = cli_res_name;
        mapData.cli_res_pos = "";
        mapData.block_type = "booth";
        mapData.block_name = "每日推荐位";
        mapData.block_id = "booth_id";
        mapData.block_pos = "";
        mapData.station_uid = "S155487745496629";
        Util.clickEvent(mapData);
    }


    /**
     * Click handling for child views is kept outside this class; the child views are wired here
     * only so their clicks reach viewClickListener.
     */
    @Override
    public void onClick(View view) {
        if(viewClickListener!=null)
            viewClickListener.onClick(view);
    }

    /**
     * The divider follows the given visibility only outside free mode; in free mode it keeps
     * whatever state updateByFlags gave it.
     */
    public void setBottomVisibility(int visibility)
    {

        if (signBottomLayout != null)
        {
            signBottomLayout.setVisibility(visibility);
        }
        if (lineView != null && !FreeControl.getInstance().isCurrentFreeMode())
        {
            lineView.setVisibility(visibility);
        }
    }
    /**
     * 是否在下一次刷新的时候重新获取每日推荐位数据
     */
    public void setNeedRefreshRecDes(boolean isNeeded){
        needRefreshRecDes = isNeeded;
    }

    /**
     * A null signData leaves the sign area unchanged. A non-empty buttonText overrides the signed
     * or unsigned default label.
     */
    public void setSignData(final SignData signData)
    {
        if (signData == null)
            return;
        if (signData.is_signed)
        {
            if(!TextUtils.isEmpty(signData.buttonText)){
                signTextView.setText(signData.buttonText);
            }else{
                signTextView.setText(APP.getString(R.string.sign_signed));
            }
            signIcon.setImageResource(R.drawable.get_welf);
        }
        else
        {
            signIcon.setImageResource(R.drawable.gold_animation);
            if(!TextUtils.isEmpty(signData.buttonText)){
                signTextView.setText(signData.buttonText);
            }else{
                signTextView.setText(APP.getString(R.string.sign_unsigned));
            }
        }

        // The tip at the reward index is coloured differently. A reward video is preloaded on
        // every call, so it is ready when that tip is tapped.
        signTip.setStrList(signData.getTipShowList());
        int rewardVideoTipIndex = signData.getRewardTipIndex();
        signTip.setSpecailTextColor(rewardVideoTipIndex,getResources().getColor(R.color.barcode_light_on_color));
        RewardVideoPreloader.getInstance().preload("video_bookshelf");
        signTip.setEventData(signData.tipList);
        // A custom icon URL is loaded only when already signed; the unsigned state always keeps
        // the animated icon.
        if (!TextUtils.isEmpty(signData.buttonIconUrl)&&signData.is_signed)
        {
            String localPath = FileDownloadConfig.getDownloadFullIconPath(signData.buttonIconUrl);
            // The tag is replaced on each call, so a response whose cache key no longer matches it
            // belongs to an earlier call and is ignored.
            signIcon.setTag(R.id.bitmap_str_key,localPath);
            VolleyLoader.getInstance().get( signData.buttonIconUrl, localPath, new ImageListener()
            {
                @Override
                public void onErrorResponse(ErrorVolley error)
                {

                }

                @Override
                public void onResponse(ImageContainer response, boolean noValidKey)
                {
                    Bitmap bitmap = response.mBitmap;
                    if(!BitmapUtil.isInvalid(bitmap))
                    {
                        //校验key值，检查和最新的图片是否匹配
                        if (response.mCacheKey.equals(signIcon.getTag(R.id.bitmap_str_key))) {
                            signIcon.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        // The listener is replaced on each call and captures this signData, so taps always use the
        // tip list from the latest bind.
        signTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }
                List<SignData.SignItem> eventData = signData.tipList;
                int index = getSignTip(DigestLayoutCopy.this).getCurShowIndex();
                // The index comes from the tip currently shown; an index outside tipList, or a
                // null item, does nothing.
                if(eventData!=null && index < eventData.size()){
                    SignData.SignItem signItem = eventData.get(index);
                    if(signItem==null){
                        return;
                    }else if (signItem.type == 1001){
                        AdProxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                        if (proxy != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("reward_video_action", 100);
                            bundle.putString("reward_video_position","video_bookshelf");
                            proxy.transact(bundle, new Callback() {
                                @Override
                                public void onReply(Bundle arg0, Object... arg1) {
                                    BookshelfDigestController.getInstance().consumeRewardTip();
                                }
                            });
                        }
                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "bookshelf";
                        mapData.page_name = "书架页";
                        mapData.cli_res_type = "ad";
                        mapData.cli_res_id = "";
                        mapData.cli_res_name = "观看视频";
                        HashMap<String, String> ext = new HashMap<>();
                        AnalyticsParams.appendVideoParams(ext,"video_bookshelf");
                        mapData.ext = ext;
                        Util.clickEvent(mapData);
                    }else{
                        String url = signItem.url;
                        if(TextUtils.isEmpty(url))
                            return;

                        Map<String, String> params = new ArrayMap<>();

                        // Id "-1" opens the raw URL through PluginRely and is logged with an empty
                        // id. Other ids get the app parameters appended, are opened through
                        // UrlLauncher, and are logged with their own id and name.
                        if("-1".equals(signItem.id)){
                            PluginRely.startActivityOrFragment(APP.getCurrActivity(), url, null);
                            
                            params.put("cli_res_id","");
                            params.put("cli_res_name","降价提醒");
                        } else {
                            url = URL.appendURLParam(url);
                            UrlLauncher.openUrl(url,"");
                            params.put("cli_res_id",signItem.id);
                            params.put("cli_res_name",signItem.name);
                        }
                        params.put("page_type","digest");
                        params.put("page_name","书摘");
                        params.put("cli_res_type","link");
                        BEvent.clickEvent(params,true, null);
                    }
                }
            }
        });
    }

    public void setViewClickListener(View.OnClickListener listener){
        viewClickListener = listener;
    }


    /**
     * start and stop act only when the sign icon's current drawable is an AnimationDrawable;
     * otherwise they do nothing.
     */
    public void startVoiceAnimation(){
        Drawable mAnimation = signIcon.getDrawable();
        if(mAnimation instanceof AnimationDrawable)
            ((AnimationDrawable) mAnimation).start();
    }

    public void stopVoiceAnimation(){
        Drawable mAnimation = signIcon.getDrawable();
        if(mAnimation instanceof AnimationDrawable)
            ((AnimationDrawable) mAnimation).stop();
    }

    /**
     * Only the book whose id is tagged on the voice tag can animate, and a tag that is not an
     * Integer counts as 0. Any other id, or isPlaying false, stops the animation and redraws it.
     */
    public void updateVoiceTag(int bookId , boolean isPlaying){
        if(!recBookVisible)
            return;
        if(voiceAnimator != null && ivVoiceTag != null && ivVoiceTag.getVisibility() == VISIBLE){
            Object tag = ivVoiceTag.getTag(R.id.tag_key);
            int key = tag instanceof Integer? (int)tag : 0;
            if(bookId != key){
               voiceAnimator.stopAnimation();
               ivVoiceTag.invalidate();
            }else if(isPlaying){
                voiceAnimator.startAnimation();
            }else{
                voiceAnimator.stopAnimation();
                ivVoiceTag.invalidate();
            }
        }
    }
}
