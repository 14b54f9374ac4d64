/*
 * A brightness panel with three controls: a Line_SeekBar with step buttons at each end, a
 * system-brightness toggle drawn twice (as a row and as a PDF text view), and an eye-protect row.
 * init must run before build, since buildView reads the range, the current value, the step and the
 * system flag when it sets up the seek bar. Each seek-bar adjust stores the value in mCurProgress
 * and passes it to ListenerBright. Click and long-click listeners are only stored, then attached
 * to the eye-protect row in buildView, so they too must be set before build.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderNubia.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class WindowReadBright extends WindowBase
{
	public WindowReadBright(Context context)
	{
		super(context);
	}

	public WindowReadBright(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WindowReadBright(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected boolean mEnableSysBright;
	protected int mMaxValue;
	protected int mMinValue;
	/**
	 * Step size for the seek bar's end buttons; mCurProgress stays at -1 until init supplies a
	 * value.
	 */
	protected int mMuilt=1;
	protected int mCurProgress=-1;
	ListenerBright mListenerBright;
	private Line_SeekBar mLine_SeekBar;

	private LinearLayout mSysBrightLayout;
	private LinearLayout mEyeProtectLayout;

	private TextView mSysBrightText;
	private TextView mEyeProctctText;
	private ImageView mEyeProctectImage;
	private ImageView mSysBrightImage;
	private View ll_light;

	private OnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;

    private TextView pdfSysLightText; //PDF格式系统亮度开关

	@Override
	public void build(int items)
	{
		super.build(items);
		enableAnimation();
		ViewGroup vs = (ViewGroup) mInflater.inflate(R.layout.layout_read_bright, null);
		buildView(vs);
		addButtom(vs);
        // These must come after buildView, which is where mLine_SeekBar is assigned.
        Util.setContentDesc(mLine_SeekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(mLine_SeekBar.getRightView(), "enhance_lightness_button");
	}

	public void buildView(ViewGroup vs)
	{
		ll_light = vs.findViewById(R.id.ll_light);
		mLine_SeekBar=(Line_SeekBar) vs.findViewById(R.id.line_seekbar);
		mSysBrightLayout = (LinearLayout) vs.findViewById(R.id.ll_systembg);
		mSysBrightText = (TextView) mSysBrightLayout.findViewById(R.id.tv_line_systembg2);
		mSysBrightImage = (ImageView) mSysBrightLayout.findViewById(R.id.iv_line_systembg);
		mEyeProtectLayout = (LinearLayout) vs.findViewById(R.id.ll_eyeprotect);
		mEyeProctctText = (TextView) mEyeProtectLayout.findViewById(R.id.tv_line_eyeprotect2);
		mEyeProctectImage = (ImageView) mEyeProtectLayout.findViewById(R.id.iv_line_eyeprotect);
		// Tag 5 is how the shared click listener can tell that the eye-protect row was clicked.
		mEyeProtectLayout.setTag(5);
		mEyeProtectLayout.setOnClickListener(mOnClickListener);
		mEyeProtectLayout.setOnLongClickListener(mOnLongClickListener);
		if (ConfigMgr.getInstance().getReadConfig().mProtectEyes)
		{
			mEyeProctctText.setTextColor(Color.parseColor("#888bb900"));
			mEyeProctectImage.setImageResource(R.drawable.eyeprotect_selected);
		} else {
			mEyeProctctText.setTextColor(Color.parseColor("#666666"));
			mEyeProctectImage.setImageResource(R.drawable.eyeprotect_default);
		}
		// The two end steps are -mMuilt and +mMuilt; with init(..., multi 5, ...) the left button
		// carries -5 and the right one +5.
		Aliquot a1 = new Aliquot(0, R.drawable.line_voice_low, 1);
		Aliquot a2 = new Aliquot(0, R.drawable.line_voice_high, 0);
		a1.mAliquotValue = -mMuilt;
		a2.mAliquotValue = mMuilt;
		mLine_SeekBar.init(mMaxValue, mMinValue, mCurProgress, a1, a2, false);
		mLine_SeekBar.setListenerSeek(mSeekListener);
        pdfSysLightText = (TextView) vs.findViewById(R.id.view_day_night);
        // Both toggles start from the same flag, and each click handler goes through
        // setEnableSysBright, which redraws both, so the two stay in step.
        onChangeSysSwitch(mEnableSysBright);
        mSysBrightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setEnableSysBright(!mEnableSysBright);
            }
        });
        onChangeSysSwitchPDF(mEnableSysBright);
        pdfSysLightText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setEnableSysBright(!mEnableSysBright);
            }
        });
	}

    /**
     * Makes the PDF toggle visible; does nothing before build.
     */
    public void showPDFSystemLight()
    {
        if (pdfSysLightText !=null)
        {
            pdfSysLightText.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Overrides View's setter: the listener is not attached to this window itself, only stored for
	 * the eye-protect row in buildView.
	 */
	@Override
	public void setOnClickListener(OnClickListener rl)
	{
		mOnClickListener = rl;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener rl)
	{
		mOnLongClickListener = rl;
	}

	/**
	 * Only stores values. A seek bar that is already built is not updated; use setSeekProgress for
	 * that.
	 */
	public void init(int maxValue, int minValue, int curValue, int multi,boolean enableSysBright)
	{
		mMaxValue=maxValue;
		mCurProgress=curValue;
		mMuilt=multi;
		mMinValue=minValue;
		mEnableSysBright=enableSysBright;
	}

	private ListenerSeek mSeekListener = new ListenerSeek()
	{

		@Override
		public void adjust(View view, int value, int start)
		{
			// Only adjust forwards a value; onSeek is left empty, so seek events go no further.
			mCurProgress = value;
			if (mListenerBright != null)
			{
				mListenerBright.onChangeBright(mCurProgress);
			}
		}

		@Override
		public void onSeek(View view, int value, int start)
		{

		}
	};

	public void setListenerBright(ListenerBright listenerBright)
	{
		mListenerBright = listenerBright;
	}

	public void onChangeSysSwitch(boolean open)
	{
		if (open)
		{
			mSysBrightImage.setImageResource(R.drawable.system_bg_open);
			mSysBrightText.setTextColor(Color.parseColor("#e8554d"));
		} else
		{
			mSysBrightImage.setImageResource(R.drawable.system_bg_close);
			mSysBrightText.setTextColor(Color.parseColor("#666666"));
		}
	}

	/** PDF格式，系统亮度的开关 */
	public void onChangeSysSwitchPDF(boolean open)
	{
		if (open)
		{
			pdfSysLightText.setSelected(true);
			pdfSysLightText.setTextColor(Color.parseColor("#e8554d"));
			Util.setContentDesc(pdfSysLightText , "sys_lightness/on");
		} else
		{
			pdfSysLightText.setSelected(false);
			pdfSysLightText.setTextColor(Color.parseColor("#999999"));
			Util.setContentDesc(pdfSysLightText , "sys_lightness/off");
		}
	}

	/**
	 * Does nothing before build has created the seek bar.
	 */
	public void setSeekProgress(int num)
	{
		if (mLine_SeekBar != null)
		{
			mLine_SeekBar.setProgress(num);
		}
	}

	/**
	 * The colour string goes to Color.parseColor, which throws IllegalArgumentException on a
	 * string it cannot parse.
	 */
	public void setEyeProctectBg(int drawableId, String color)
	{
		if (mEyeProctectImage != null)
		{
			mEyeProctectImage.setImageResource(drawableId);
		}
		if (mEyeProctctText != null)
		{
			mEyeProctctText.setTextColor(Color.parseColor(color));
		}
	}

	/**
	 * Updates the stored flag and both toggle views; no listener is notified of the change.
	 */
	public void setEnableSysBright(boolean enable) {
		this.mEnableSysBright = enable;
		onChangeSysSwitch(enable);
		onChangeSysSwitchPDF(enable);
	}

	/**
	 * Hides the ll_light view; does nothing before build.
	 */
	public void goneNight() {
		if (ll_light != null) {
			ll_light.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same mProtectEyes rule as buildView; it does nothing until build has created the
	 * views.
	 */
	public void refreshEyeProtectImage() {
		if (mEyeProtectLayout != null && mEyeProctctText != null && mEyeProctectImage != null) {
			if (ConfigMgr.getInstance().getReadConfig().mProtectEyes){
				mEyeProctctText.setTextColor(Color.parseColor("#888bb900"));
				mEyeProctectImage.setImageResource(R.drawable.eyeprotect_selected);
			} else {
				mEyeProctctText.setTextColor(Color.parseColor("#666666"));
				mEyeProctectImage.setImageResource(R.drawable.eyeprotect_default);
			}
		}
	}
}
