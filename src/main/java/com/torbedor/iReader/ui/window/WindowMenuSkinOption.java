/*
 * Shows a two-choice switch in the bottom area, built from the layout_skin_change_switch layout.
 * The left and right TextViews share one click listener and are told apart by their MENU_LEFT or
 * MENU_RIGHT tag. setListener must be called before build, because build hands the listener held
 * at that moment to both views. The panel fades in over 300 ms and out over 200 ms, and fillAfter
 * keeps the final alpha.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.vellelor.iReaderNubia.R;
import com.torbedor.iReader.app.APP;

@SuppressLint("ViewConstructor")
public class WindowMenuSkinOption extends WindowBase {

	public static final String MENU_LEFT = "menu_left";
	public static final String MENU_RIGHT = "menu_right";
	
	private OnClickListener clickListener;
	private TextView leftView;
	private TextView rightView;
	
	public WindowMenuSkinOption(Activity context) {
		super(context);
	}
	
	public WindowMenuSkinOption(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WindowMenuSkinOption(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void build(int items) {
		super.build(items);
		// The bottom colour is set here and is not changed later, because setButtomBackground
		// below ignores its argument.
		mButtomLayout.setBackgroundColor(APP.getResources().getColor(R.color.line_sub3234A6));
		ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.layout_skin_change_switch, null);
		leftView = (TextView) vg.findViewById(R.id.tv_skin_low);
		rightView = (TextView) vg.findViewById(R.id.tv_skin_high);
		leftView.setTag(MENU_LEFT);
		rightView.setTag(MENU_RIGHT);
		leftView.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);
		addButtom(vg);
	}
	
	@Override
	public void onCloseAnimation() {
		Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		onCloseButtomAnimation(anim);
	}
	
	@Override
	public void onEnterAnimation() {
		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		anim.setFillAfter(true);
		onStartButtomAnimation(anim);
	}
	
	public void setListener(OnClickListener listener) {
		clickListener = listener;
	}
	
	@Override
	public void setButtomBackground(int id) {}
}
