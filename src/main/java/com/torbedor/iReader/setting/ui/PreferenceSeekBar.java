/*
 * Shows a preference row with a label, a value text and a seek bar mapped onto a min..max range.
 * Progress is stored internally as 0..max-min, and every value sent to the single OnSeekListener
 * has min added back. Setters called before a bind only store their values; onBindView applies
 * them, installs a touch handler and reports TYPE_ZERO. SeekBar callbacks become TYPE_START,
 * TYPE_PROGRESS and TYPE_STOP events. The touch handler also locks and unlocks activity gestures
 * through the listener. Progress and max are saved in instance state only when the preference is
 * not persistent.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class PreferenceSeekBar extends Preference implements OnSeekBarChangeListener
{
	public interface OnSeekListener
	{
		public void onSeekBarChanged(Preference sender, int type, int progress, boolean fromUser);
		public void onGestureLockChanged(boolean enable);
	}
	
	/**
	 * Passed as the type argument. TYPE_ZERO is sent on every bind with the current value; the
	 * other three follow the SeekBar callbacks.
	 */
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_START = 1;
	public static final int TYPE_PROGRESS = 2;
	public static final int TYPE_STOP = 3;
	
	private TextView valueView;
	private TextView labelView;
	private AppCompatSeekBar seekBar;
	private String label, suffix;
	/**
	 * Stored without the min offset: always within 0..max-min after setProgressInternal.
	 */
	private int progress;
	private int max = 0;
	private int min = 0;
	private int range = 0;
	private boolean tracking;
	
	OnSeekListener listener = null; 

	
	private Context context;
	public PreferenceSeekBar(Context context)
	{
		this(context, null);
	}
	public PreferenceSeekBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);

	}
	public PreferenceSeekBar(Context context, AttributeSet attrs, int defStyle)
	{		
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.listview_item_layout_preference_seekbar);
		this.context = context;
	}

	
	/**
	 * Clamps to [0, max-min]. With max 100 and min 1, an input of 120 becomes 99 and -5 becomes 0.
	 * If max is below min, the first clamp gives a negative value and the second raises it to 0.
	 * notify pushes the value to a bound bar, which fires onProgressChanged with fromUser false,
	 * and requests a rebind.
	 */
	private void setProgressInternal(int progress, boolean notify)
	{
		if (progress > max - min)
		{
			progress = max - min;
		}
		if (progress < 0)
		{
			progress = 0;
		}
		if (progress != this.progress)
		{
			this.progress = progress;
		}
		if (notify && seekBar != null)
		{
			seekBar.setProgress(this.progress);
			notifyChanged();
		}
	}
	
	public int getProgress()
	{
		return progress;
	}
	
	/**
	 * The range is recomputed only when a bar is bound; otherwise onBindView computes it.
	 */
	public void setMax(int max)
	{
		if (max != this.max)
		{
			this.max = max;
			if (seekBar != null)
			{
				range = this.max - this.min >= 0 ? this.max - this.min : 0;
				seekBar.setMax(range);
			}
		}
	}
	
	public void setListener(OnSeekListener listener)
	{
		this.listener = listener;
	}
	
	public void setLabelText(String label)
	{
		if (label != null && !TextUtils.isEmpty(label))
		{
			this.label = label;
			if (labelView != null)
			{
				labelView.setText(label);
			}
		}
	}
	
	/**
	 * A negative min is raised to 0 before it is compared and stored.
	 */
	public void setMin(int min)
	{
		if (min < 0)
		{
			min = 0;
		}
		if (min != this.min)
		{
			this.min = min;
			if (seekBar != null)
			{
				range = this.max - this.min >= 0 ? this.max - this.min : 0;
				seekBar.setMax(range);
			}
		}
	}
	
	public void setSuffix(String suffix)
	{
		if (suffix != null && !TextUtils.isEmpty(suffix))
		{
			this.suffix = suffix;
			if (valueView != null)
			{
				valueView.setText(this.suffix);
			}
		}
	}
	
	/**
	 * Converts a real value to internal progress, so min must already be set. With min 1000, a
	 * value of 2000 becomes progress 1000.
	 */
	public void setProgressWithOffset(int progress)
	{
		this.setProgressInternal(progress - min, true);
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		labelView = (TextView) view.findViewById(R.id.label_view);
		valueView = (TextView) view.findViewById(R.id.value_view);
		seekBar = (AppCompatSeekBar) view.findViewById(R.id.seek_bar);
		// The value view is stored as the bar's tag so onProgressChanged can reach it from the
		// SeekBar argument alone.
		seekBar.setTag(valueView);
		if (label != null && !TextUtils.isEmpty(label))
		{
			labelView.setText(this.label);
		}
		if (suffix != null && !TextUtils.isEmpty(suffix))
		{
			valueView.setText(this.suffix);
		}
		range = this.max - this.min >= 0 ? this.max - this.min : 0;

		seekBar.setMax(range);
		seekBar.setProgress(progress);
		seekBar.setEnabled(isEnabled());
		seekBar.setOnSeekBarChangeListener(this);
		if (android.os.Build.VERSION.SDK_INT>19)
			seekBar.setPadding(Util.dipToPixel(context, 3), 0,Util.dipToPixel(context, 3), 0);
		else
			seekBar.setPadding(Util.dipToPixel(context, 9), 0,Util.dipToPixel(context, 9), 0);
		// Touches at or left of a 55dp margin are consumed without moving the bar, and gestures
		// are unlocked. Other touches lock gestures, clamp x into [interval, width-interval] and
		// set progress proportionally. Example: width 600px, interval 150px, max 2500, x 300 gives
		// 2500*150/300 = 1250. Returning false for those lets the bar's own handling run,
		// including its tracking callbacks.
		seekBar.setOnTouchListener(new OnTouchListener()
		{
			int len = 0;
			int interval = Util.dipToPixel(context, 55);
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				AppCompatSeekBar seekBar = (AppCompatSeekBar) v;
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						len = (int) event.getX();
						if (len <= interval)
						{
							if (listener != null)
							{
								listener.onGestureLockChanged(false);
							}
							return true;
						}
						if (listener != null)
						{
							listener.onGestureLockChanged(true);
						}						
						len = Math.min(len, seekBar.getWidth() - interval);
						len = Math.max(len, interval);
						seekBar.setProgress(seekBar.getMax() * (len - interval) / (seekBar.getWidth() - interval * 2));
						break;
						

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (listener != null)
						{
							listener.onGestureLockChanged(false);
						}					
						break;
						
				}

				return false;
			}
		});
		// Reports the real value, progress + min, so the listener can set its label text right
		// after each bind.
		if (listener != null)
		{
			listener.onSeekBarChanged(this, TYPE_ZERO, progress + min, false);
		}
	}
	
	/**
	 * The value view is reset to the stored suffix after the listener runs, so a suffix the
	 * listener sets here shows at once. Key presses arrive with fromUser true while not tracking
	 * and update the stored progress directly. During a drag the stored value is synced in
	 * onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (listener != null)
		{
			listener.onSeekBarChanged(this, TYPE_PROGRESS, min + progress, fromUser);
		}
		Object object = seekBar.getTag();
		if (object != null)
		{
			((TextView) object).setText(suffix);
		}
		
		if (fromUser && !tracking)
		{
			// handle seekbar keys
			setProgressInternal(seekBar.getProgress(), false);
		}
	}

	/**
	 * Only an exact SavedState is unpacked; any other state goes straight to super. min is not
	 * saved, so a restored progress is read against the current min.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);
		}
		else
		{
			SavedState myState = (SavedState) state;
			super.onRestoreInstanceState(myState.getSuperState());
			progress = myState.progress;
			max = myState.max;
			notifyChanged();
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		// Persistent preferences save only the framework state.
		if (isPersistent())
		{
			// No need to save instance state since it's persistent
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.progress = progress;
		myState.max = max;
		return myState;
	}
	
	/**
	 * Reports the stored value from before the drag begins.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		if (listener != null)
		{
			listener.onSeekBarChanged(this, TYPE_START, progress + min, false);
		}
		tracking = true;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		tracking = false;
		
		if (seekBar.getProgress() != progress)
		{
			setProgressInternal(seekBar.getProgress(), false);
		}
		if (listener != null)
		{
			// Reports the stored progress, which is updated with the value from the drag before
			// this call.
			listener.onSeekBarChanged(this, TYPE_STOP, progress + min, false);
		}
	}

	/**
	 * Writes progress then max, and the parcel constructor reads them back in that same order.
	 */
	private static class SavedState extends BaseSavedState
	{
		int progress;
		int max;

		public SavedState(Parcel source)
		{
			super(source);
			progress = source.readInt();
			max = source.readInt();
		}

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(progress);
			dest.writeInt(max);
		}
	}
}
