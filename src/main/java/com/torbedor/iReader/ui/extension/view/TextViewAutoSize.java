/*
 * Shrinks a single-line TextView's font one pixel at a time until the text no longer needs an
 * ellipsis or a minimum size is reached. Shrinking only happens after setAutoSizeText has turned
 * it on; otherwise measuring is the plain TextView's.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;

/** 单行显示不下时自动缩小字号的TextView */
public class TextViewAutoSize extends TextView {
	/**
	 * mDefaultSize is the text size in pixels captured at construction. Each measure pass restarts
	 * from it, so a later wider layout can grow the text back.
	 */
	private boolean mAutoSize = false;
	private float mDefaultSize;
	private float mMinimumSize;

	public TextViewAutoSize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewAutoSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewAutoSize(Context context) {
		super(context);
		init();
	}

	private void init() {
		mDefaultSize = getTextSize();
		mMinimumSize = getResources().getDimension(R.dimen.text_auto_size_min);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAutoSize) {
			float size = mDefaultSize;

			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int count = getLayout().getEllipsisCount(0);

			while (count > 0 && size > mMinimumSize) {
				size -= 1.0f;
				setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				count = getLayout().getEllipsisCount(0);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAutoSizeText(CharSequence text) {
		// The flag is set before setText so that the measure pass the new text triggers already
		// shrinks it.
		mAutoSize = true;
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setTextSize(mDefaultSize);
		super.setText(text);
	}
}
