/*
 * Builds and drives a reading-progress panel whose slider runs either over page indexes (0 to page
 * count minus one) or over a fixed 0..10000 scale, where 10000 stands for the whole book. init
 * must run before build, because build reads the range fields and then calls onChangeDivideStatus,
 * which queries bookCore and the views. Slider events come back through seekListener, which
 * refreshes the percent or page label and the chapter name. Whenever pagination state changes,
 * onChangeDivideStatus swaps between the interactive slider and a disabled plain SeekBar that only
 * shows how far pagination has got.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.listener.ViewEventListener;

import java.text.DecimalFormat;

public class WindowReadProgress extends WindowBase
{
    private Line_SeekBar			lineSeekBar;
    private TextView 				nextButton;
    private TextView 				preButton;
    protected int					mMuilt				= 1;
    private static final int		IMG_POSITION_LEFT	= 0;

    private ImageView resetButton;
    private TextView chapterNameView;
    private TextView percentView;
    protected int					mCurProgress		= -1;
    protected int					mMaxValue;
    protected int					mMinValue;
    ViewEventListener				changeSeekListener;
    private ListenerSeekBtnClick	seekBtnClickListener;
    private SeekBar					seekBar;
    boolean dividePageFinished	= true;
    boolean usePageIndex;
    String 	chapterName;
    core bookCore;
    private DecimalFormat percentFormat;
    private View.OnClickListener clickListener;


    /**
     * Scale used in percent mode, so one unit is 0.01%; adjust divides by the same 10000 to get
     * back a 0..1 fraction.
     */
    private final int maxProgress = 10000;
    private ListenerSeek			seekListener		= new ListenerSeek()

    {

        @Override
        public void adjust(View view, int curProgress, int maxProgress)
        {
            // Negative progress or a non-positive range is ignored, so neither label changes.
            if (curProgress >= 0 && maxProgress > 0)
            {
                // The percent or page label is refreshed only once pagination is finished; the
                // chapter name below is still looked up either way.
                if (dividePageFinished)
                {
                    updatePageProgress(curProgress, maxProgress);
                }
                String chapterName = null;
                if(usePageIndex)
                {
                   chapterName = bookCore.getChapterNameByPageIndex(curProgress);
                }else {
                    // For example, 2500 becomes 0.25, a quarter of the way through the book.
                    float proCent = curProgress / 10000.0f;
                    chapterName = bookCore
                            .getChapterNameByPercent(proCent);
                }

                if (chapterName != null)
                {
                    WindowReadProgress.this.chapterName = chapterName;
                    updateChapterName(chapterName);
                }
                else
                {
                    updateChapterName("");
                }
            }
        }
        
        @Override
        public void onSeek(View view, int curProgress, int maxProgress)
        {
            // Unlike adjust, this takes the chapter name from the book's current chapter rather
            // than from curProgress.
            mCurProgress = curProgress;
            if (changeSeekListener != null)
            {
                changeSeekListener.onEvent(view, mCurProgress);
            }

            String chapterName = bookCore.getChapterNameCur();
            if (chapterName != null)
            {
                WindowReadProgress.this.chapterName = chapterName;
                updateChapterName(chapterName);
            }
            else
            {
                updateChapterName("");
            }
        }
    };
    
    public WindowReadProgress(Context context)
    {

        super(context);
    }
    
    public WindowReadProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public WindowReadProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    

    
    /**
     * Page mode shows one-based numbers, so cur 4 of max 9 reads "5/10". Percent mode scales to
     * hundredths of a percent and floors the result, so cur 3333 of max 10000 gives 3333, then
     * 33.33, shown as "33.33%". Flooring keeps the label from rounding up to 100.00% before the
     * end.
     */
    @SuppressLint("SetTextI18n")
    final void updatePageProgress(int curProgress, int maxProgress)
    {
        if (percentView != null)
        {

            if(usePageIndex){
                percentView.setText((curProgress +1) + "/" + (maxProgress+1));
            }else {
                float p = curProgress * 10000.0f / maxProgress;
                double v = Math.floor(p);
                percentView.setText(percentFormat.format((v / 100)) + "%");
            }

        }
    }

    /**
     * A non-empty name is run through core.convertStrFanJian when the read config's mLanguage flag
     * is set; an empty name is shown as is.
     */
    final void updateChapterName( String name)
    {
        if (chapterNameView != null)
        {
            if (!TextUtils.isEmpty(name)
                    && ConfigMgr.getInstance().getReadConfig().mLanguage)
            {
                name = core.convertStrFanJian(name, 1);
            }
            chapterNameView.setText(name);
        }
    }
    
    /**
     * seekBtnClickListener and clickListener are read here once, so their setters must be called
     * before build; setting them later attaches nothing.
     */
    @Override
    public void build(int orientation)
    {
        super.build(orientation);
        enableAnimation();
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.seekbar_read, null);
        lineSeekBar = (Line_SeekBar) viewGroup.findViewById(R.id.seek);

        Aliquot aliquot_0 = new Aliquot(IMG_POSITION_LEFT, R.drawable.seek_num_left, 1);
        Aliquot aliquot_1 = new Aliquot(IMG_POSITION_LEFT, R.drawable.seek_num_right, 0);

        // The two end buttons step the slider by mMuilt in opposite directions.
        aliquot_0.mAliquotValue = -mMuilt;
        aliquot_1.mAliquotValue = mMuilt;
        seekBar = (SeekBar) viewGroup.findViewById(R.id.sb);

        lineSeekBar.init(mMaxValue, mMinValue, mCurProgress, aliquot_0, aliquot_1, true);
        // The plain SeekBar only shows pagination progress, so it gets no visible thumb and takes
        // no input.
        seekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        seekBar.setEnabled(false);
        lineSeekBar.setListenerSeek(this.seekListener);
        lineSeekBar.setListenerSeekBtnClick(this.seekBtnClickListener);
        resetButton = (ImageView) viewGroup.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(clickListener);
        nextButton = (TextView) viewGroup.findViewById(R.id.nextButton);
        preButton = (TextView) viewGroup.findViewById(R.id.preButton);
        percentView = (TextView) viewGroup.findViewById(R.id.reset_progress);
        chapterNameView = (TextView)viewGroup.findViewById(R.id.reset_chapter);
        nextButton.setOnClickListener(clickListener);
        preButton.setOnClickListener(clickListener);
        preButton.setTag("Pre");
        nextButton.setTag("Next");
        resetButton.setTag("Reset");
        // The 0 only matters while pagination is unfinished in page mode, where it becomes the
        // plain bar's progress.
        onChangeDivideStatus(0);
        addButtom(viewGroup);
    }

    /**
     * Sets up the data source and range; build reads these values, so this call must come before
     * it.
     */
    public void init(core bookCore, boolean usePageIndex, int minValue,int muilt)
    {
        percentFormat = new DecimalFormat("0.00");
        this.bookCore = bookCore;
        this.usePageIndex = usePageIndex;

        // Page mode: range 0..pageCount-1, and progress is the current page index.
        if(usePageIndex)
        {
            mMaxValue = this.bookCore.getBookPageCount() - 1;
            mCurProgress = this.bookCore.getPageIndexCur();
        }else {
            mMaxValue = maxProgress;
            // Truncates the position fraction onto the 10000 scale, so 0.12345 becomes 1234.
            mCurProgress = (int)(this.bookCore.getPositionPercent() * maxProgress);
        }

        dividePageFinished = this.bookCore.isDividePageFinished();
        mMuilt = muilt;
        mMinValue = minValue;
    }
    
    /**
     * Recomputes the range and position from bookCore on each call, so it shows the latest page
     * count once more pages are split. curProgress is used only for the "not completed" bar, on a
     * 0..99 scale.
     */
    public void onChangeDivideStatus(int curProgress)
    {
        if(usePageIndex)
        {
            mMaxValue = bookCore.getBookPageCount() - 1;
            mCurProgress = bookCore.getPageIndexCur();
        }else {
            mMaxValue = maxProgress;
            mCurProgress = (int)(bookCore.getPositionPercent() * maxProgress);
        }

        dividePageFinished = bookCore.isDividePageFinished();
        // Percent mode never has to wait for pagination; page mode needs a finished page count.
        if (dividePageFinished
                || !usePageIndex)
        {
            lineSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            // When the current chapter is temporary, the slider and both labels are hidden instead
            // of showing a position.
            if (bookCore.isTempChapterCur())
            {
                lineSeekBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                chapterNameView.setVisibility(View.INVISIBLE);
            } else

            {

                updatePageProgress(mCurProgress, mMaxValue);

                lineSeekBar.updateProgress(mMaxValue, mMinValue, mCurProgress);
                chapterName = bookCore.getChapterNameCur();
                updateChapterName(chapterName);
                lineSeekBar.setVisibility(View.VISIBLE);
                chapterNameView.setVisibility(View.VISIBLE);
                // A book with no pages gives mMaxValue of -1 in page mode, so the percent label is
                // hidden.
                if (mMaxValue >= 0)
                {
                    percentView.setVisibility(View.VISIBLE);
                }
                else
                {
                    percentView.setVisibility(View.INVISIBLE);
                }
            }
        }
        else
        {
            lineSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(APP.getString(R.string.text_not_completed));
            seekBar.setMax(99); // seekbar 默认从0开始
            seekBar.setProgress(curProgress);
        }
    }

    public void setListenerChangeSeek(ViewEventListener changeSeekListener)
    {
        this.changeSeekListener = changeSeekListener;
    }
    
    public void setListenerSeekBtnClick(ListenerSeekBtnClick seekBtnClickListener)
    {
        this.seekBtnClickListener = seekBtnClickListener;
    }

    /**
     * Stores the listener for the reset, previous and next buttons instead of attaching it to this
     * window; build attaches it, so it must be set before build.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
