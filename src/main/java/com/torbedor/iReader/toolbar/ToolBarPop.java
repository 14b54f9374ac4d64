/*
 * A focusable, touchable popup that holds two text buttons inflated from a layout. Each button is
 * wired to a click listener class that is given this popup, and a touch interceptor is built the
 * same way. Callers register a ToolBarClickListener to receive the two clicks, and switch each
 * button's enabled look with setButtonsEnabled. A bit-flag state field records visibility and
 * locking, and it starts with only the visible bit set.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

public class ToolBarPop extends PopupWindow {
	private TextView firstButton, secondButton;
	/**
	 * These flags are tested by masking state. 1 and 16 sit in separate bits, so both can be set
	 * at once: state 17 means visible and locked.
	 */
	private static final int FLAG_VISIBLE = 1;
	private static final int FLAG_LOCKED = 16;
	int state = FLAG_VISIBLE;
	 ToolBarClickListener listener;
	 public interface ToolBarClickListener {
	        public void onFirstClick(View v);
	        public void onSecondClick(View v);
	    }
	 
	public ToolBarPop(Context context) {
		super(context);
		initView(context);
	}

	public ToolBarPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ToolBarPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
		initView(context);
	}

	public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Every constructor ends here, so the buttons exist before setButtonsEnabled or the listeners
	 * can touch them.
	 */
	private void initView(Context context) {
		LinearLayout contentView = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.toolbar_pop, null);

		firstButton = (TextView) contentView.findViewById(R.id.toolbar_pop_first);
		secondButton = (TextView) contentView.findViewById(R.id.toolbar_pop_second);

		setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);

		firstButton.setOnClickListener(new FirstButtonListener(this));
		secondButton.setOnClickListener(new SecondButtonListener(this));
		this.setTouchInterceptor(new ToolBarTouchInterceptor(this));
	}

	public void setListener(ToolBarClickListener listener){
        this.listener = listener;
    }
	final boolean isVisible() {
		return (state & FLAG_VISIBLE) == FLAG_VISIBLE;
	}

	private boolean isLocked() {
		return (state & FLAG_LOCKED) == FLAG_LOCKED;
	}
	/**
	 * Each button gets either the normal color and is enabled, or the disable color and is
	 * disabled. A disabled view does not perform clicks, so its listener stops firing.
	 */
	public void setButtonsEnabled(boolean firstEnabled, boolean secondEnabled){
		if(firstEnabled){
			firstButton.setTextColor(APP.getAppContext().getResources().getColor(R.color.item_line_left_text));
			firstButton.setEnabled(true);
		}
		else {
			firstButton.setTextColor(APP.getAppContext().getResources().getColor(R.color.toolbar_pop_text_disable));
			firstButton.setEnabled(false);
		}
		if(secondEnabled){
			secondButton.setTextColor(APP.getAppContext().getResources().getColor(R.color.item_line_left_text));
			secondButton.setEnabled(true);
		}
		else{
			secondButton.setTextColor(APP.getAppContext().getResources().getColor(R.color.toolbar_pop_text_disable));
			secondButton.setEnabled(false);
		}
	}
}
