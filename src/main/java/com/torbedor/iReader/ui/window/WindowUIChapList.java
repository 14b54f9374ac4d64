/*
 * Builds and drives a side panel that slides in over the reader. It holds a title bar with the
 * book name, a pager of caller-supplied pages switched by a tab strip, and a bulk-download button
 * that shows live progress. Callers set the book name, colors, tab indexes and pager views through
 * setBookName, initShowInfor, intTab and setPagers before build, because build reads those fields
 * directly. Clicks on the title, the download button and the tabs each log a JSON click event
 * before acting, and the static gTabIndex remembers the last tab across instances. Download
 * progress comes from a download-manager listener, is moved onto the UI thread, is shown as a
 * percentage and is passed on to the optional progress listener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.core.ActivityLauncher;
import app.core.NotchScreenConfig;
import app.core.AutoFlipStats;
import app.core.BookDownloadManager;
import app.core.ChapterDownloadCallbacks;
import app.core.EbkDownloadProgress;
import app.core.Ebk3DownloadManager;
import app.core.Ebk3DownloadProgressListener;
import app.core.OnBottomClickListener;
import app.core.ChapListListener;
import app.core.BookContext;
import app.core.StringUtil;
import app.core.TeenagersModeManager;
import app.core.ThemeColors;

public class WindowUIChapList extends AbsGestureWindow
{
    /**
     * Panel width as a share of screen width: the larger share in portrait, the smaller in
     * landscape. For example, a 1080 px portrait screen gives 1080 * 0.8875 = 958.5, stored as 958
     * px.
     */
    public static final float PORTRAIT_WIDTH_RATIO  = 0.8875f;
    public static final float LANDSCAPE_WIDTH_RATIO = 0.618f;
    /**
     * Used for each corner radius of the download button outline.
     */
    public static final int   DP_33 = Util.dipToPixel2(33);
    public ViewGroup                  chapListGroup;
    public IreaderViewPager           chapViewPager;
    public BookContext              readerHost;
    public TextView                   chapTitleText;
    public ImageView                  chapTitleArrow;
    public FrameLayout                chapTitleLayout;
    public LinearLayout               downloadLayout;
    public LinearLayout               downloadInnerLayout;
    public ImageView 				   downloadIcon;
    public TextView 				   downloadText;
    public String                     bookName;

    public int mBGColor;
    public int mFontColor;
    public String mBGPath;

    public ZYTabView                  tabView;
    public int                currentPage = 0;
    public View               topDivider;
    public OnBottomClickListener bottomClickListener;
    public ChapListListener sortClickListener;
    public boolean stateFlag;

    /**
     * Called with the total count from every progress update, whether finished or not.
     */
    public InvalidateChapCacheProgress invalidateProgressListener;

    /**
     * whichPage and whichChap are only stored in initialValueA and initialValueB here.
     */
    public WindowUIChapList(Context context, BookContext chapterSource, int whichPage, int whichChap)
    {
        super(context);
        readerHost = chapterSource;
        initialValueA = whichPage;
        initialValueB = whichChap;
    }

    public WindowUIChapList(Context context, AttributeSet set)
    {
        super(context, set);
    }

    public WindowUIChapList(Context context, AttributeSet set, int defStyle)
    {
        super(context, set, defStyle);
    }

    public int initialValueA;
    public int initialValueB;

    /**
     * Reports every point as inside the window, whatever its bounds.
     */
    @Override
    public boolean contains(float x, float y)
    {
        return true;
    }

    private void applyBackground() {
        ThemeColors.setBackground(chapListGroup);
    }

    @Override
    public void build(int animDir)
    {
        // Base window setup runs first, so the inflater and root container are ready before the
        // layout is inflated below.
        super.build(animDir);
        disableFocus();
        enableAnimation();

        android.view.ViewGroup group  = (android.view.ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list2, null);
        // Only the left entry of the notch padding is applied; the top inset is added to the title
        // margin instead.
        int [] padding = NotchScreenConfig.getPaddingArray();
        group.setPadding(padding[0], 0, 0, 0);
        chapListGroup = (ViewGroup) group.findViewById(R.id.chap_list_group);
        chapTitleLayout = (FrameLayout)group.findViewById(R.id.rl_chap_title);
        chapTitleText = (TextView) group.findViewById(R.id.chap_list_title);
        chapTitleArrow = (ImageView) group.findViewById(R.id.chap_list_title_arrow);
        if (NotchScreenConfig.hasTopInset())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)chapTitleLayout.getLayoutParams();
            params.topMargin += NotchScreenConfig.topInset;
        }

        // When the language option is on, the converted name replaces the field, so click events
        // report the converted form as well.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
        {
            bookName = core.convertStrFanJian(bookName, 1);
        }
        chapTitleText.setText(bookName);
        ThemeColors.setTextColor(chapTitleText);
        ThemeColors.setImageDrawable(chapTitleArrow);
        chapTitleText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	// Builds the analytics event; page_key falls back to an empty string when there is
            	// no host or book item.
            	EventMapData ev = new EventMapData();
				ev.page_type = "reading";
				if(readerHost !=null && readerHost.getBookItem()!=null)
				{
					ev.page_key = String.valueOf(readerHost.getBookItem().mBookID);
				}
				else
				{
					ev.page_key = "";
				}			
				ev.page_name = bookName;
				ev.cli_res_type = "bookname_but";
				ev.cli_res_name ="书名";
				// Any failure while serializing or sending the event is logged and swallowed, so
				// openBookDetail still runs.
				try
				{
					JSONObject obj = (JSONObject) JSONObject.toJSON(ev);
					String eventJson = null;
					if (obj != null)
					{
						eventJson = obj.toString();
						PluginRely.clickEventNoRealtime(eventJson);					
					}
		   			
		   		} catch (Throwable e)
		   		{
		   			LOG.e(e);
		   		}
                openBookDetail();
            }
        });

        chapTitleArrow.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                openBookDetail();
            }
        });
        chapViewPager = (IreaderViewPager) group.findViewById(R.id.chapViewPager);

        String mUseTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme;

        // One named theme gets a stronger translucent black tint (alpha 0x26) behind the pager;
        // every other theme gets a faint one (alpha 0x05).
        if("theme_bg_yejian7".equals(mUseTheme)){
            chapViewPager.setBackgroundColor(0x26000000);
        }else {
            chapViewPager.setBackgroundColor(0x05000000);
        }


        downloadLayout = (LinearLayout) group.findViewById(R.id.ll_chap_download);
        downloadInnerLayout = (LinearLayout) group.findViewById(R.id.ll_chap_download_inner);
        downloadIcon = (ImageView) group.findViewById(R.id.iv_chap_download);
        downloadText = (TextView) group.findViewById(R.id.tv_chap_download);

        // Hands the click to the bottom listener with code 1 first, then logs the download event.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomClickListener != null){
                    bottomClickListener.onBottomClick(1);
                }
                
                EventMapData ev = new EventMapData();
				ev.page_type = "reading";
				if(readerHost !=null && readerHost.getBookItem()!=null)
				{
					ev.page_key = String.valueOf(readerHost.getBookItem().mBookID);
				}
				else
				{
					ev.page_key = "";
				}
				ev.page_name = bookName;
				ev.cli_res_type = "down_but";
				ev.cli_res_name ="下载";
				try
				{
					JSONObject obj = (JSONObject) JSONObject.toJSON(ev);
					String eventJson = null;
					if (obj != null)
					{
						eventJson = obj.toString();
						PluginRely.clickEventNoRealtime(eventJson);
					}
		   				
		   		} catch (Throwable e)
		   		{
		   			LOG.e(e);
		   		}
                }
        });
        topDivider = group.findViewById(R.id.chap_list_top_divider);

        // The adapter is set before setCurrentItem so that restoring gTabIndex has pages to
        // select.
        pagerAdapter = new CPPagerAdapter();
        chapViewPager.setAdapter(pagerAdapter);
        chapViewPager.setCurrentItem(gTabIndex);

        tabView = (ZYTabView) group.findViewById(R.id.aliquot_ex);
        tabView.setTabTextSize(16);
        tabView.setUnSelectedTabColor(mFontColor);
        tabView.buildTab(tabIndexes);
        // Example: an opaque font color 0xFF333333 gives 0.1 * 255 = 25.5, truncated to 25 (0x19),
        // so the divider becomes 0x19333333.
        int divColor = mFontColor;
        tabView.setDivColor(0);
        tabView.disableIndicator();
        // font color with its alpha reduced to 10%
        group.findViewById(R.id.chap_list_div).setBackgroundColor(((int)(0.1f * (divColor >>> 24)) << 24) + (divColor & 0xFFFFFF));
        tabView.setIndexSelected(gTabIndex);
        // Moves the pager to the tapped tab. Positions 0, 1 and 2 get their own event labels; any
        // other position is sent with an empty type and name.
        tabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener()
        {
            @Override
            public void onTabClicked(int postion, View view)
            {
                chapViewPager.setCurrentItem(postion);
                EventMapData ev = new EventMapData();
                String resType = "";
                String resName  = "";
                 if(postion == 0){
                	 resType = "mark_but";
                	 resName = "书签";
                 }else if(postion == 1){
                	 resType = "note_but";
                	 resName = "笔记";
                 }else if(postion == 2){
                	 resType = "index_but";
                	 resName = "目录";
                 }
                 
				ev.page_type = "reading";
				if(readerHost !=null && readerHost.getBookItem()!=null)
				{
					ev.page_key = String.valueOf(readerHost.getBookItem().mBookID);
				}
				else
				{
					ev.page_key = "";
				}			
				ev.page_name = bookName;
				ev.cli_res_type = resType;
				ev.cli_res_name = resName;
				try
				{
					JSONObject obj = (JSONObject) JSONObject.toJSON(ev);
					String eventJson = null;
					if (obj != null)
					{
						eventJson = obj.toString();
						PluginRely.clickEventNoRealtime(eventJson);

					}

				} catch (Throwable e)
				{
					LOG.e(e);
				}
            }
        });
        applyBackground();
        // Attached after tabView exists, because every page callback reads tabView.
        chapViewPager.setOnPageChangeListener(pageChangeListener);
        

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int paramsWidth = dm.widthPixels;
        float ratio = PORTRAIT_WIDTH_RATIO;
        // Orientation is judged by comparing screen width with screen height.
        if (dm.widthPixels > dm.heightPixels)
        {
            ratio = LANDSCAPE_WIDTH_RATIO;
        }
        // The compound assignment multiplies as a float and truncates back to int.
        paramsWidth *= ratio;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(group, params);

        // Registers the progress listener, then sets the button's visibility and look for the
        // current mode and book type.
        invalidateChapDownloadProgress();
        updateDownloadView();
    }

    /**
     * Returns early before build has created the views. In free-control mode 5 or teenager mode
     * the button is GONE. Otherwise it starts INVISIBLE, keeping its space, and becomes visible
     * only for book types 9, 10 and 24 that have a chapter list.
     */
    private void updateDownloadView() {
        if(downloadLayout == null){
            return;
        }
        int divColor = mFontColor;
        topDivider.setBackgroundColor(((int)(0.1f * (divColor >>> 24)) << 24) + (divColor & 0xFFFFFF));
        downloadText.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        BookItem bookItem = readerHost != null ? readerHost.getBookItem() : null;

        if(FreeControl.getInstance().getCurrentMode() == 5 || TeenagersModeManager.getInstance().isTeenagersMode()){
            downloadLayout.setVisibility(View.GONE);
        }else{
            downloadLayout.setVisibility(View.INVISIBLE);
            if(readerHost != null){
                if((bookItem.mType == 9 || bookItem.mType == 10 || bookItem.mType == 24) && readerHost.getChapterList(true) != null){
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadInnerLayout.setBackground(getRoundRectBg());
                    // keep a running progress text
                    if(downloadText.getText() == null || !downloadText.getText().toString().contains("%")){
                        downloadText.setText(R.string.download);
                    }
                    // The icon and text share one night-adjusted font color, which replaces the
                    // accent color set above.
                    Drawable drawable=getContext().getResources().getDrawable(R.drawable.icon_download);
                    int nightColorV2 = Util.getNightColorV2(getResources().getColor(R.color.theme_color_font));
                    drawable.setColorFilter(nightColorV2, PorterDuff.Mode.SRC_ATOP);
                    downloadText.setTextColor(nightColorV2);
                    drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    downloadIcon.setImageDrawable(drawable);
                    // The progress listener is registered again each time the button is shown.
                    invalidateChapDownloadProgress();
                }
            }
        }
    }

    /**
     * Does nothing without a host and book item; otherwise it passes the book id as a string under
     * "bookid" to the book detail fragment.
     */
    private void openBookDetail() {
        if(readerHost!=null && readerHost.getBookItem()!=null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("bookid",String.valueOf(readerHost.getBookItem().mBookID));
            ActivityLauncher.launch( APP.getCurrActivity(), "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle, -1, true);
        }
    }

    /**
     * Must run before build. mFontColor colors the tabs and dividers, while the panel background
     * comes from ThemeColors in applyBackground.
     */
    public void initShowInfor(int backColor, int fontColor, String path)
    {
        mBGColor = backColor;
        mFontColor = fontColor;
        mBGPath = path;
    }


    /**
     * Passed to tabView.buildTab in build, so it must be set beforehand.
     */
    public void intTab(int[] idx)
    {
        tabIndexes = idx;
    }

    /**
     * Index of the third tab, which is the default selection.
     */
    public static int CHAPTER_INDEX = 2;

    /**
     * Static and shared by all instances; onPageSelected updates it, so a reopened panel returns
     * to the last tab.
     */
    public static int gTabIndex = CHAPTER_INDEX;

    public static int gMarkLastIndex;
    public static int gMarkLastOffset;
    public static int gNotesLastIndex;
    public static int gNotesLastOffset;

    /**
     * Serves views that are already built from pagerViews instead of creating them. The view
     * itself is the page key, which isViewFromObject checks by identity.
     */
    public class CPPagerAdapter extends PagerAdapter
    {

        @Override
        public void destroyItem(ViewGroup v, int position, Object object)
        {
            v.removeView(pagerViews.get(position));
        }

        @Override
        public int getCount()
        {
            // Zero pages until setPagers supplies a list.
            return pagerViews == null ? 0 : pagerViews.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup v, int position)
        {
            View view = pagerViews.get(position);
            if (view == null)
                return null;
            // A view can have only one parent; addView would throw IllegalStateException if the
            // old parent were not detached first.
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            v.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return "";
        }
    }

    public PagerAdapter pagerAdapter;


    public int[] tabIndexes;

    /**
     * Must be supplied through setPagers before build, because the adapter reads it for its count
     * and its views.
     */
    public List<View> pagerViews;

    public void setPagers(List<View> pagerViews)
    {
        this.pagerViews = pagerViews;
    }

    /**
     * Called on the UI thread with the total count carried by each progress update.
     */
    public interface InvalidateChapCacheProgress{
        public void onProgress(int totalChap);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int index, float percent, int position)
        {
            // Moves the tab indicator by the swipe fraction while the pager is being dragged.
            tabView.updateSelectDive(index, percent);
        }

        @Override
        public void onPageSelected(int postion)
        {
            // Saves the tab in the static index and currentPage, highlights it, refreshes the
            // download button, then reports the selection with the book id and name.
            gTabIndex = postion;
            tabView.setIndexSelected(postion);
            currentPage = postion;
            updateDownloadView();
			AutoFlipStats.reportTabSelected(String.valueOf(readerHost.getBookItem().mBookID), readerHost.getBookItem().mName,
					postion);

        }
    };

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    /**
     * Refreshes the pages and re-applies the download button state.
     */
    public void notifyDataSetChanged()
    {
        if (pagerAdapter != null)
        {
            pagerAdapter.notifyDataSetChanged();
        }
        updateDownloadView();
    }

    public void setOnBottomClickListener(OnBottomClickListener bottomClickListener,InvalidateChapCacheProgress progressListener)
    {
        this.bottomClickListener = bottomClickListener;
        this.invalidateProgressListener = progressListener;
    }

    public void setOnSortClickListener(ChapListListener sortClickListener)
    {
        this.sortClickListener = sortClickListener;
    }

    public GradientDrawable getRoundRectBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, so each corner is
        // rounded by DP_33.
        gradientDrawable.setCornerRadii(new float[]{DP_33,DP_33,DP_33,DP_33,DP_33,DP_33,DP_33,DP_33});
        gradientDrawable.setColor(APP.getResources().getColor(R.color.transparent));
        // Transparent fill with a 1 dp outline in the theme color at 35% alpha.
        gradientDrawable.setStroke(Util.dipToPixel2(1), ThemeColors.getThemeColorWithAlpha(0.35f));
        return gradientDrawable;
    }

    /**
     * Book types 9 and 10 log a bulk_download event and set the single Ebk3 progress listener.
     * Type 24 sets a listener keyed by the book id. Any other type registers nothing.
     */
    public void invalidateChapDownloadProgress() {
        if(readerHost != null) {
            final BookItem mBookItem = readerHost.getBookItem();
            if (mBookItem.mType == 9 || mBookItem.mType == 10) {
                    BEvent.event("bulk_download");
                Ebk3DownloadManager.getInstance().setEBK3DownloadProgressListener(
                        new Ebk3DownloadProgressListener() {
                            @Override
                            public void onEventProgress(EbkDownloadProgress g, boolean finish) {
								updateChapDownloadProgress(
										finish,
										g.current, g.start, g.total);
                            }
                        });
            }else if(mBookItem.mType == 24){
                BookDownloadManager.getInstance().setProgressListener(mBookItem.mBookID+"", new ChapterDownloadCallbacks.DownloadProgressListener() {
                    @Override
                    public void onEventProgress(ChapterDownloadCallbacks.DownloadProgressInfo g, boolean finish) {
						// For type 24 the range end is passed minus one as the total.
						updateChapDownloadProgress(finish,
								g.current, g.start,
								g.end - 1);
                    }
                });
            }
        }
    }

    /**
     * May be called from any thread and returns silently when there is no current activity. On
     * finish it shows a toast and resets the label. Otherwise it shows the percentage unless the
     * mode 5 or teenager check hides the button.
     */
    public void updateChapDownloadProgress(final boolean finish, final int chapID, final int downloadCount, final int totalCount) {
        if(APP.getCurrActivity() == null){
			return;
		}
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(finish){
                    APP.showToast(R.string.chap_download_success);
                    downloadText.setText(R.string.download);
                }else{
                    if(FreeControl.getInstance().getCurrentMode() != 5 && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        String download_progress_text = APP.getString(com.vellelor.iReaderFree.R.string.chap_download_progress);
                        downloadText.setText(String.format(download_progress_text, formatDownloadProgress(chapID, downloadCount,totalCount)));
                    }
                }
                if(invalidateProgressListener != null){
                    invalidateProgressListener.onProgress(totalCount);
                }
            }
        });
    }

    /**
     * Progress is counted from the start of the range. Example: chapter 15 in a range from 10 to
     * 30 passes 5 and 20 to StringUtil.getPercent.
     */
    private String formatDownloadProgress(int cur,int offset ,int total) {
        return calculateProgressPercent(cur - offset,total - offset );
    }

    /**
     * The trailing "%" is what updateDownloadView looks for to keep showing a progress label.
     */
    private String calculateProgressPercent(int cur , int total) {
        return StringUtil.getPercent(cur, total) + "%";
    }
}
