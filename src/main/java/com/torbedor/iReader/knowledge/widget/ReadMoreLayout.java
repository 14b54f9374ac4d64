/*
 * Builds, in code, a vertical bottom panel. At the top is a header with the book cover, name,
 * author and a details text button. Below it are a horizontally scrolling ReadMoreMenu and a
 * cancel button, with 1 px dividers between the parts. The header height depends on the current
 * activity's orientation when the view is constructed. setBookInfo fills the header from a
 * BookContext, showing a default cover at once and then loading the remote cover asynchronously;
 * it hides the header when the book id is not positive or the book type is 28. While the general
 * night flag is on, dispatchDraw paints a night overlay over everything.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.core.BookContext;
import app.core.NightModeHelper;
import app.core.StringUtil;
import app.core.ThemeColors;

public class ReadMoreLayout extends LinearLayout
{
    /**
     * setBookInfo sets this to GONE when no usable book is given.
     */
    public RelativeLayout coverContainer;
    public ImageView cover;
    public TextView nameText, authorText, cancelButton, detailButton;
    public ReadMoreMenu menu;
    public HorizontalScrollView scrollView;

    public ReadMoreLayout(Context context)
    {
        this(context, null);
    }

    public ReadMoreLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        coverContainer = new RelativeLayout(context);
        // The height is 103 dp in portrait and 93 dp otherwise. It is measured only once, at
        // construction.
        int coverContainerHeight = Util.dipToPixel2(isPortrait()?103:93);
        addView(coverContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                coverContainerHeight));
        cover = new ImageView(context);
        // The RIGHT_OF rule on bookInfoLayout refers to this id.
        cover.setId(R.id.id_book_cover);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(Util.dipToPixel2(47),
                Util.dipToPixel2(63));
        coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
        coverParams.leftMargin = Util.dipToPixel2(20);
        coverContainer.addView(cover, coverParams);
        RelativeLayout bookInfoLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bookInfoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bookInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The info block sits to the right of the cover, vertically centred.
        bookInfoParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover);
        bookInfoParams.leftMargin = Util.dipToPixel2(12);
        coverContainer.addView(bookInfoLayout, bookInfoParams);

        nameText = new TextView(context);
        nameText.setTextColor(0xFF222222);
        nameText.setTextSize(16);
        nameText.setId(R.id.id_book_name);
        nameText.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams nameTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameTextParams.rightMargin = Util.dipToPixel2(20);
        bookInfoLayout.addView(nameText, nameTextParams);

        detailButton = new TextView(context);
        detailButton.setTextColor(0xFF222222);
        detailButton.setTextSize(12);
        detailButton.setId(R.id.id_book_name);
        detailButton.setText("\u67e5\u770b\u8be6\u60c5");
        detailButton.setTextColor(0x59222222);
        detailButton.setGravity(Gravity.CENTER_VERTICAL);
        // This last setId replaces id_book_name, so only nameText carries id_book_name. The BELOW
        // rules of this button and of authorText refer to nameText. The second text colour,
        // 0x59222222, is the one that stays.
        detailButton.setId(R.id.id_book_desc);
        Drawable icon = getResources().getDrawable(R.drawable.ic_read_menu_arrow);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here (12 dp
        // square) or the icon would not size properly.
        icon.setBounds(0, 0, Util.dipToPixel2(12), Util.dipToPixel2(12));
        detailButton.setCompoundDrawablePadding(Util.dipToPixel2(5));
        detailButton.setCompoundDrawables(null, null,
                ThemeColors.tintDrawableWithAlpha(icon, .65f), null);
        RelativeLayout.LayoutParams descTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        descTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The details button sits below the name, against the right edge.
        descTextParams.addRule(RelativeLayout.BELOW, R.id.id_book_name);
        descTextParams.leftMargin = Util.dipToPixel2(5);
        descTextParams.topMargin = Util.dipToPixel2(8);
        descTextParams.rightMargin = Util.dipToPixel2(20);
        bookInfoLayout.addView(detailButton, descTextParams);

        authorText = new TextView(context);
        authorText.setTextColor(0x59222222);
        authorText.setTextSize(12);
        authorText.setMaxLines(1);
        authorText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams authorTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        authorTextParams.addRule(RelativeLayout.BELOW, R.id.id_book_name);
        // The author line stops at the details button, so a long author name ends with an ellipsis
        // instead of running under the button.
        authorTextParams.addRule(RelativeLayout.LEFT_OF, R.id.id_book_desc);
        authorTextParams.topMargin = Util.dipToPixel2(8);
        authorTextParams.rightMargin = Util.dipToPixel2(7);
        bookInfoLayout.addView(authorText, authorTextParams);


        View coverDivider = new View(context);
        coverDivider.setBackgroundColor(getResources().getColor(R.color.color_1A222222));
        // The divider height is 1 raw pixel, not 1 dp.
        RelativeLayout.LayoutParams coverDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        coverDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coverContainer.addView(coverDivider, coverDividerParams);

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The menu sits inside the HorizontalScrollView, so a row of items wider than the panel
        // scrolls sideways.
        menu = new ReadMoreMenu(context);
        scrollView.addView(menu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View menuDivider = new View(context);
        menuDivider.setBackgroundColor(getResources().getColor(R.color.color_1A222222));
        addView(menuDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        cancelButton = new TextView(context);
        cancelButton.setTextColor(getResources().getColor(R.color.color_222222));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(getResources().getString(R.string.read_more_menu_cancel));
        cancelButton.setBackgroundDrawable(Util.getItemBackground());
        ThemeColors.setTextColorWithAlpha(cancelButton, .65f);
        addView(cancelButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dipToPixel(context, 52)));
    }

    /**
     * Falls back to portrait when there is no current activity or it is not an ActivityBase.
     */
    public boolean isPortrait()
    {
        if(APP.getCurrActivity()!=null && APP.getCurrActivity() instanceof ActivityBase) {
            return ((ActivityBase) APP.getCurrActivity()).isScreenPortrait();
        }else{
            return true;
        }
    }

    @Override
    public void dispatchDraw (Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the night paint covers the whole panel. This checks the
        // general config's mEnableNight, while setBookInfo checks getReadConfig().isNightMode()
        // for the cover filter.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(),
                    NightModeHelper.getNightPaint());
        }
    }

    public void setBookInfo(BookContext readerContext)
    {
        // mBookId stays 0 when readerContext or its book item is null. The mBookId > 0 test then
        // fails first, so readerContext is not dereferenced on the next line.
        int mBookId = 0;
        if(readerContext!=null&&readerContext.getBookItem()!=null){
            mBookId = readerContext.getBookItem().mBookID;
        }
        if (mBookId > 0&&readerContext.getBookItem().mType!= 28)
        {
            String name = readerContext.getBookItem().mName;
            String desc = readerContext.getBookItem().mAuthor;
            ThemeColors.setBackground(this);
            coverContainer.setVisibility(View.VISIBLE);
            nameText.setText(name);
            authorText.setText(desc);
            // The default cover is shown at once; a successful load replaces it, and an error sets
            // the default again.
            cover.setImageBitmap(VolleyLoader.getInstance()
                    .get(getContext(), R.drawable.cover_default_2));
            // The URL is the cover base with the book id appended, e.g. id 12345 gives base +
            // "12345", then passed through appendURLParam.
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + mBookId);
            if (!StringUtil.isEmpty(url))
            {
                ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener()
                {
                    @Override
                    public void onError (Exception e, String s, Drawable drawable)
                    {
                        cover.setImageBitmap(VolleyLoader.getInstance()
                                .get(ReadMoreLayout.this.getContext(), R.drawable.cover_default_2));
                    }

                    @Override
                    public void onResponse (Bitmap bitmap, String s, boolean b)
                    {
                        // Null or recycled bitmaps are ignored and the current cover stays, since
                        // drawing a recycled bitmap throws.
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            cover.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            }
            // The filter is set or cleared on every call, so a reused view does not keep a filter
            // from an earlier mode.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode())
            {
                ColorMatrixColorFilter colorFilter = Util.getNightModeColorFilter();
                cover.setColorFilter(colorFilter);
            } else
            {
                cover.setColorFilter(null);
            }
            ThemeColors.setTextColorWithAlpha(detailButton,.65f);
            ThemeColors.setTextColor(nameText);
            ThemeColors.setTextColorWithAlpha(authorText,.65f);
        } else// cannot show book info if book id invalid
        {
            // Only this branch makes cancelButton visible; the branch that shows the header leaves
            // its visibility unchanged.
            if(coverContainer!=null)
                coverContainer.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }
}
