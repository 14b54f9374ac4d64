/*
 * Holds the images, margins and sizes a switch button is drawn with. Size getters read a
 * drawable's intrinsic size and fall back to dp defaults scaled by a static density. getDefault is
 * the only way to create an instance, and it also sets that density, so it must run before any
 * size getter can return a non-zero fallback. The WithFix getters return the stored drawable, or
 * an app resource when none was set. Margins are only stored and read back here.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

import java.lang.reflect.Field;

public class SwitchButtonConfiguration implements Cloneable{

	/**
	 * 
	 *  按钮默认宽度（dp）
	 */
	private static final int BUTTON_WIDTH_DP = 42;
	/**
	 * 
	 *  按钮默认高度（dp）
	 */
	private static final int BUTTON_HEIGHT_DP = 20;
	/**
	 * Applied to all four sides by getDefault. It is passed as is to setThumbMargin, with no
	 * density scaling in this class.
	 */
	private static final int DEFAULT_THUMB_MARGIN = 2;
	/**
	 * 
	 *  thumb默认宽度（dp）
	 */
	private static final int THUMB_SIZE_DP = 20;
	/**
	 * Each stays null until set, and the plain getters then return null. The WithFix getters
	 * substitute app resources instead.
	 */
	private Drawable offDrawable = null;
	private Drawable onDrawable = null;
	private Drawable thumbDrawable = null;
	
	/**
	 * Static, so all instances share it, and each getDefault call overwrites it. Until the first
	 * call it is 0, so every dp fallback below yields 0.
	 */
	private static float density = 0;
	private int thumbMarginBottom = 0;
	private int thumbMarginLeft = 0;
	private int thumbMarginRight = 0;
	private int thumbMarginTop = 0;
	
	private SwitchButtonConfiguration(){
	}
	
	/**
	 * The instance starts with every drawable null and a margin of DEFAULT_THUMB_MARGIN on each
	 * side.
	 */
	public static SwitchButtonConfiguration getDefault(Context context){
		density = context.getResources().getDisplayMetrics().density;
		SwitchButtonConfiguration buttonConfig = new SwitchButtonConfiguration();
		buttonConfig.setThumbMargin(DEFAULT_THUMB_MARGIN);
		return buttonConfig;
	}
	
	/**
	 * Rejects null so that a stored background is never cleared through this path.
	 */
	void setOffDrawable(Drawable offDrawable) {
		if(offDrawable == null){
			throw new IllegalArgumentException("off drawable can not be null");
		}
		this.offDrawable = offDrawable;
	}

	void setOnDrawable(Drawable onDrawable) {
		if(onDrawable == null){
			throw new IllegalArgumentException("on drawable can not be null");
		}
		this.onDrawable = onDrawable;
	}
	
	/**
	 * The height is taken from the thumb drawable, not the background. It is 0 when no thumb is
	 * set. A drawable with no intrinsic size reports -1, so the 20 dp default is used; at density
	 * 2 that gives 40.
	 */
	public int getButtonHeight(){
		int result = 0;
		if(thumbDrawable != null){
			result = thumbDrawable.getIntrinsicHeight();
			if(result <= 0){
				result = (int)(density * BUTTON_HEIGHT_DP);
			}
		}
		return result;
	}

	/**
	 * Uses the on drawable's intrinsic width when known, otherwise 42 dp; at density 1.5 that
	 * gives (int)63.0 = 63.
	 */
	public int getButtonWidth(){
		int result = 0;
		if(onDrawable != null){
			result = onDrawable.getIntrinsicWidth();
			if(result <= 0){
				result = (int)(density * BUTTON_WIDTH_DP);
			}
		}
		return result;
	}

	public Drawable getOffDrawable() {
		return offDrawable;
	}

	public Drawable getOffDrawableWithFix(){
		return offDrawable != null ? offDrawable : APP.getResources().getDrawable(R.drawable.switch_off);
	}

	public Drawable getOnDrawable() {
		return onDrawable;
	}
	
	
	public Drawable getOnDrawableWithFix(){
		return onDrawable != null ? onDrawable : APP.getResources().getDrawable(R.drawable.switch_on);
	}

	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	/**
	 * When no thumb is set, each call builds a new pressed/normal StateListDrawable, so callers
	 * get a fresh object every time.
	 */
	public Drawable getThumbDrawableWithFix(){
		Drawable result;
		if(this.thumbDrawable != null){
			result = this.thumbDrawable;
		}else{
			StateListDrawable thumbDrawable = new StateListDrawable();
			Drawable normalDr = APP.getResources().getDrawable(R.drawable.switch_thumb_normal);
			Drawable pressDr = APP.getResources().getDrawable(R.drawable.switch_thumb_pressed);
			int[] pressState = null;
			// Reads View's pressed-and-enabled state set by reflection. If that fails, pressState
			// stays null and only the normal image is registered.
			try{
				Field f = View.class.getDeclaredField("PRESSED_ENABLED_STATE_SET");
				f.setAccessible(true);
				pressState = (int[]) f.get(null);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(pressState != null){
				thumbDrawable.addState(pressState, pressDr);
			}
			// StateListDrawable uses the first entry whose state set matches. The empty set
			// matches every state, so it must be added after the pressed entry or the pressed
			// image would never show.
			thumbDrawable.addState(new int[0], normalDr);
			result = thumbDrawable;
		}
		return result;
	}

	/**
	 * return 0 if thumbresource is empty
	 * @return
	 */
	public int getThumbHeight(){
		// Same fallback rule as the width, with THUMB_SIZE_DP for both dimensions.
		int result = 0;
		if(thumbDrawable != null){
			result = thumbDrawable.getIntrinsicHeight();
			if(result <= 0){
				result = (int)(density * THUMB_SIZE_DP);
			}
		}
		return result;
	}

	public int getThumbMarginBottom() {
		return thumbMarginBottom;
	}

	public int getThumbMarginLeft() {
		return thumbMarginLeft;
	}

	public int getThumbMarginRight() {
		return thumbMarginRight;
	}

	public int getThumbMarginTop() {
		return thumbMarginTop;
	}

	/**
	 * no thumb return 0
	 * @return
	 */
	public int getThumbWidth(){
		int result = 0;
		if(thumbDrawable != null){
			result = thumbDrawable.getIntrinsicWidth();
			if(result <= 0){
				result = (int)(density * THUMB_SIZE_DP);
			}
		}
		return result;
	}


	/**
	 * At least one argument must be non-null. A missing on drawable reuses the off drawable. If
	 * only onDrawable is given, neither field changes.
	 */
	public void setBackDrawable(Drawable offDrawable, Drawable onDrawable){
		if(offDrawable == null && onDrawable == null){
			throw new IllegalArgumentException("back drawable can not be null");
		}else if(offDrawable != null){
			this.offDrawable = offDrawable;
			if(onDrawable != null){
				this.onDrawable = onDrawable;
			}else{
				this.onDrawable = this.offDrawable;
			}
		}
	}
	
	public void setThumbDrawable(Drawable thumbDrawable) {
		if(thumbDrawable == null){
			throw new IllegalArgumentException("thumb drawable can not be null");
		}
		this.thumbDrawable = thumbDrawable;
	}
	
	/**
	 * 设置thumb边距
	 * @param allSideMargin 
	 */
	public void setThumbMargin(int allSideMargin){
		setThumbMargin(allSideMargin, allSideMargin, allSideMargin, allSideMargin);
	}

	/**
	 * 设置thumb边距
	 * @param vertivalMargin
	 * @param horizontalMargin
	 */
	public void setThumbMargin(int vertivalMargin, int horizontalMargin){
		// The vertical value goes to top and bottom, the horizontal value to left and right. For
		// example, (4, 6) gives top=4, bottom=4, left=6, right=6.
		setThumbMargin(vertivalMargin, vertivalMargin, horizontalMargin, horizontalMargin);
	}
	
	/**
	 * 设置thumb边距
	 * @param topMargin
	 * @param bottomMargin
	 * @param horizontalMargin
	 */
	public void setThumbMargin(int topMargin, int bottomMargin, int horizontalMargin){
		setThumbMargin(topMargin, bottomMargin, horizontalMargin, horizontalMargin);
	}
	
	/**
	 * 设置thumb边距
	 * @param topMargin
	 * @param bottomMargin
	 * @param leftMargin
	 * @param rightMargin
	 */
	public void setThumbMargin(int topMargin, int bottomMargin, int leftMargin, int rightMargin){
		// Every overload ends here. The values are stored exactly as given, with no range check or
		// unit conversion.
		this.thumbMarginTop = topMargin;
		this.thumbMarginBottom = bottomMargin;
		this.thumbMarginLeft = leftMargin;
		this.thumbMarginRight = rightMargin;
	}
}
