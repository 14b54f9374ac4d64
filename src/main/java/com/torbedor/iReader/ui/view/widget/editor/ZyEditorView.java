package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * The bar under an idea or comment input: a character counter and the submit button. It follows
 * the text of the input it controls and hands the text to the listener on submit.
 */
public class ZyEditorView extends LinearLayout {

    private ZyEditText mEditText;
    private TextView mCountText;
    private TextView mSubmitButton;
    private ZyEditorHelper.IInteractListener mListener;
    private ZyEditorHelper.IUIListener mUIListener;
    private int mMaxCount;
    private int mType;
    private boolean mNeedEmot;
    private String mBookId;
    private String mBookName;

    public ZyEditorView(Context context) {
        this(context, null);
    }

    public ZyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        mCountText = new TextView(context);
        mCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mCountText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSubmitButton = new TextView(context);
        mSubmitButton.setText("发布");
        mSubmitButton.setTextColor(0xFFE8554D);
        mSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(mSubmitButton);
    }

    /** Controls an input of its own (type 3 bullet comments). */
    public void initControlBar(int type, int maxCount, ZyEditorHelper.IInteractListener listener) {
        ZyEditText editText = new ZyEditText(getContext());
        addView(editText, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        initControlBar(type, editText, maxCount, mCountText, listener, false);
    }

    /**
     * @param countText where the count shows, or null for the bar's own
     * @param showCount whether the count shows at all
     */
    public void initControlBar(int type, ZyEditText editText, int maxCount, TextView countText,
                               ZyEditorHelper.IInteractListener listener, boolean showCount) {
        mType = type;
        mEditText = editText;
        mMaxCount = maxCount;
        mListener = listener;
        if (countText != null) {
            mCountText = countText;
        }
        mCountText.setVisibility(showCount ? VISIBLE : INVISIBLE);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        updateCount();
    }

    private void updateCount() {
        int length = mEditText == null ? 0 : mEditText.getText().length();
        mCountText.setText(length + "/" + mMaxCount);
        mCountText.setTextColor(length > mMaxCount ? 0xFFE8554D : 0xFF999999);
        mSubmitButton.setEnabled(length > 0 && length <= mMaxCount);
    }

    private void submit() {
        if (mEditText == null || mListener == null) {
            return;
        }
        if (mEditText.getText().length() > mMaxCount) {
            APP.showToast("不可超过" + mMaxCount + "个字哦~");
            return;
        }
        mListener.submit(this, mEditText.getTextFormated());
    }

    /** Records where the editor is used, for the analytics of its submits. */
    public void initBEvent(String bookId, String bookName, int type) {
        mBookId = bookId;
        mBookName = bookName;
        mType = type;
    }

    public void setNeedEmot(boolean needEmot) {
        mNeedEmot = needEmot;
    }

    /** An empty text keeps the button's own label. */
    public void setSubmitBtnText(String text) {
        if (!TextUtils.isEmpty(text)) mSubmitButton.setText(text);
    }

    public void updateEditTextHint(String text, String hint) {
        if (mEditText != null) {
            mEditText.setText(text);
            mEditText.setHint(hint);
        }
    }

    public void setUIListener(ZyEditorHelper.IUIListener listener) {
        mUIListener = listener;
    }

    /** Hides the bar and the keyboard. */
    public void disapear() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
        setVisibility(GONE);
        if (mUIListener != null) {
            mUIListener.hide();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mUIListener != null && getVisibility() == VISIBLE) {
            mUIListener.show(w, h);
        }
    }

    public void onResume() {
        updateCount();
    }

    public void onPause() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        requestLayout();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        requestLayout();
    }
}
