/*
 * Applies a background resource that is either replaced by the active skin's drawable or used as
 * is. The resource id comes from the layout attributes at inflation, or later from
 * setBackgroundID. Any failure while applying it is logged rather than thrown.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import resources.AppResourceIds;

/** 主题LinearLayout */
public class ThemeLinearLayout extends LinearLayout {
	private int backgroundResId;

	public ThemeLinearLayout(Context context) {
		this(context, null);
	}

	public ThemeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(context, attrs, 0);
	}

	public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadAttributes(context, attrs, defStyle);
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (null != attrs) {
			// Index 0 of the styleable array is read as the background resource. 0 means none was
			// given, so the theme is not applied at inflation.
			TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.themeLinearLayoutAttrs, defStyle, 0);

			backgroundResId = a.getResourceId(0, 0);
			if (0 != backgroundResId) {
				setTheme();
			}

			// Recycling returns the TypedArray to the system; it must not be read after this.
			a.recycle();
		}
	}

	public void setBackgroundID(int resid) {
		backgroundResId = resid;
		setTheme();
	}

	/**
	 * The skin is consulted only when a theme object exists and the configured reader skin is not
	 * the default one. If the skin has no drawable for the id, the plain resource is used. The
	 * default skin always uses the plain resource.
	 */
	public void setTheme() {
		try {
			if (APP.mITheme != null
					&& !APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable d = APP.mITheme.theme(backgroundResId);
				if (d == null)
					setBackgroundResource(backgroundResId);
				else
					setBackgroundDrawable(d);
			} else {
				setBackgroundResource(backgroundResId);
			}
		} catch (Exception e) {
			// Exceptions are caught and logged with the resource id, so the view keeps its
			// previous background.
			LOG.E("LOG", "themelinearLayout theme error:" + backgroundResId);
		}
	}

}
