/*
 * Shows a row of numeric EditText boxes for entering a code and keeps entry moving from left to
 * right. The view registers itself as the TextWatcher, key listener and focus listener of every
 * box. Typing fills the first empty box, DEL clears the rightmost filled box, and any box that
 * gains focus hands it on to the first empty box. A multi-character change in one box is treated
 * as a paste and spread across the boxes by setData. After each change the joined text goes to the
 * OnCodeFinishListener, which also gets a completion call whenever the last box holds text.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Number of boxes. initEditTexts creates this many, and deleteLastChar, setEmpty, getResult
     * and afterTextChanged index children up to it, so it must not exceed getChildCount().
     */
    public int etNumber;//验证码数
    public int etWidth;// 宽
    public int etHeight;// 高
    public float etTextSize; // 字体大小
    public int etTextColor;// 字体颜色
    public int etTextBg;// 背景
    /**
     * Resource id that setEditTextCursorDrawable writes into each box, and only when cursorVisible
     * is true.
     */
    public int cursorDrawable;//自定义光标
    public boolean cursorVisible;//光标是否显示
    public int etSpacing; // 间距
    /**
     * Receives every change and completion call; reset() sets it to null, which stops both
     * callbacks.
     */
    public OnCodeFinishListener listener;


    @RequiresApi(api = 17)
    public VerificationCodeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their position in the styleable array, so indexes 0 to 8 must
        // follow that array's order. The second argument is the fallback when an attribute is
        // absent. Fallback dimensions are returned unchanged, so they are raw pixels: 34x40 px
        // boxes, 18 px text and 24 px spacing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        this.etNumber = typedArray.getInteger(4, 4);
        this.etWidth = typedArray.getDimensionPixelSize(8, 34);
        this.etHeight = typedArray.getDimensionPixelSize(3, 40);
        this.etTextColor = typedArray.getColor(6, Color.BLACK);
        this.etTextSize = typedArray.getDimensionPixelSize(7, 18);
        this.etTextBg = typedArray.getResourceId(0, R.drawable.et_login_code);

        this.cursorDrawable = typedArray.getResourceId(1,R.drawable.et_cursor);
        this.cursorVisible = typedArray.getBoolean(2,true);

        this.etSpacing = typedArray.getDimensionPixelSize(5, 24);
        // The boxes are built before recycle(), but only from fields already copied out of the
        // TypedArray.
        initEditTexts(context);
        typedArray.recycle();
    }


    @RequiresApi(api = 17)
    private void initEditText(EditText editText, int index) {
        editText.setLayoutParams(createLayoutParams(index));
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        editText.setGravity(Gravity.CENTER);
        editText.setId(index);
        editText.setCursorVisible(false);
        editText.setHint("");
        editText.setMaxEms(4);
        editText.setTextColor(etTextColor);
        // Pixel units are used because etTextSize already holds a pixel value from
        // getDimensionPixelSize.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);

        editText.setCursorVisible(cursorVisible);
        setEditTextCursorDrawable(editText);

        editText.setMaxLines(1);
        editText.setPadding(0, Util.dipToPixel2(1), 0, Util.dipToPixel2(1));

        // Each box takes up to four characters, not one, so a pasted code reaches onTextChanged as
        // a multi-character string. LengthFilter cuts a longer paste to fit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnKeyListener(this);
        editText.setBackgroundResource(etTextBg);
        // Every box shares this watcher, so a change in any box runs the same onTextChanged and
        // afterTextChanged.
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
        editText.setOnFocusChangeListener(this);
    }

    @RequiresApi(api = 17)
    private void initEditTexts(Context context) {
        for (int i = 0; i < etNumber; i++) {
            EditText editText = new EditText(context);
            initEditText(editText, i);
            addView(editText);

            if (i == 0) {
                editText.setFocusable(true);
            }
        }
    }

    /**
     * Scans from the last box backwards, clears the first non-empty box and focuses it. Example:
     * with boxes "1","2","","", DEL clears box 1 and focuses it, which leaves "1".
     */
    private void deleteLastChar() {
        for (int i = etNumber - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() >= 1) {
                editText.setText("");
                if (cursorVisible){
                    editText.setCursorVisible(true);
                }else {
                    editText.setCursorVisible(false);
                }
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Scans left to right. Filled boxes hide their cursor, and the first empty box takes focus. If
     * every box is filled, the loop reaches the last box and focuses it.
     */
    private void focusFirstEmpty() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() < 1) {
                if (cursorVisible){
                    editText.setCursorVisible(true);
                }else {
                    editText.setCursorVisible(false);
                }
                editText.requestFocus();
                break;
            }else {
                editText.setCursorVisible(false);
                if (i == childCount -1){
                    editText.requestFocus();// 让光标跳到末尾
                }
            }
        }
    }

    /**
     * Rebuilds each child's params so that changes to width, height or spacing reach the boxes;
     * onMeasure calls it.
     */
    private void updateChildLayoutParams() {
        for (int i = 0; i < getChildCount(); i++) {
            EditText editText = (EditText) getChildAt(i);
            editText.setLayoutParams(createLayoutParams(i));
        }
    }

    /**
     * The outer edges get no margin and each inner edge gets half the spacing, so neighbours end
     * up etSpacing apart. Example: with 24, box 0 has a right margin of 12 and box 1 a left margin
     * of 12, giving a gap of 24.
     */
    public LayoutParams createLayoutParams(int index) {
        LayoutParams params = new LayoutParams(etWidth, etHeight);
        if (index == 0) {
            params.leftMargin = 0;
            params.rightMargin = etSpacing / 2;
        } else if (index == (etNumber - 1)) {
            params.leftMargin = etSpacing / 2;
            params.rightMargin = 0;
        } else {
            params.leftMargin = etSpacing / 2;
            params.rightMargin = etSpacing / 2;
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * 清空重置
     */
    public void reset() {
        // Drops the listener and every box. Afterwards the view has no children, and setmEtNumber
        // rebuilds boxes starting from index 0.
        listener = null;
        for (int i = etNumber - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            editText.clearFocus();
        }
        removeAllViews();
        clearFocus();
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    /**
     * Sets TextView's private mCursorDrawableRes field through reflection. Any exception is
     * ignored, which leaves the box's default cursor.
     */
    public void setEditTextCursorDrawable(EditText editText) {
        if (cursorVisible){
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(editText, cursorDrawable);
            } catch (Exception ignored) {
            }
        }
    }

    public void setEmpty() {
        // Clears from the last box down, so box 0 is handled last and keeps the focus. Each
        // setText("") passes through afterTextChanged, which reports the shrinking result to the
        // listener.
        for (int i = etNumber - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            editText.setText("");
            if (i == 0){
                if (cursorVisible){
                    editText.setCursorVisible(true);
                }else {
                    editText.setCursorVisible(false);
                }
                editText.requestFocus();
            }
        }
    }

    /**
     * Joins the boxes in order; an empty box adds nothing.
     */
    private String getResult() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < etNumber; i++) {
            result.append(((EditText) getChildAt(i)).getText());
        }
        return result.toString();
    }

    public int getmEtNumber() {
        return etNumber;
    }

    /**
     * Only adds boxes, from the current child count up to the new number. Example: going from 4 to
     * 6 adds boxes 4 and 5. A smaller number lowers etNumber but keeps the extra children.
     */
    public void setmEtNumber(int mEtNumber) {
        this.etNumber = mEtNumber;
        for (int i = getChildCount(); i < mEtNumber; i++) {
            EditText editText = new EditText(getContext());
            initEditText(editText, i);
            addView(editText);
        }
    }

    public int getmEtWidth() {
        return etWidth;
    }

    public void setmEtWidth(int mEtWidth) {
        // Only stores the value; it reaches the boxes on the next measure pass through
        // updateChildLayoutParams.
        this.etWidth = mEtWidth;
    }

    public float getmEtTextSize() {
        return etTextSize;
    }

    /**
     * Text size, text color and background are read only by initEditText, so changing them affects
     * boxes created later, not existing ones.
     */
    public void setmEtTextSize(float mEtTextSize) {
        this.etTextSize = mEtTextSize;
    }

    public int getmEtTextColor() {
        return etTextColor;
    }

    public void setmEtTextColor(int mEtTextColor) {
        this.etTextColor = mEtTextColor;
    }

    public int getmEtTextBg() {
        return etTextBg;
    }

    public void setmEtTextBg(int mEtTextBg) {
        this.etTextBg = mEtTextBg;
    }

    public int getmCursorDrawable() {
        return cursorDrawable;
    }

    public void setmCursorDrawable(int mCursorDrawable) {
        this.cursorDrawable = mCursorDrawable;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured with their current params first and replaced afterwards, so
        // new sizes show in a later layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateChildLayoutParams();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Returns false below, so this listener does not consume the DEL event.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//只监听按下动作，避免按下抬起都会触发
                deleteLastChar();
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Example: pasting "1234" into box 0 gives length 4, so setData spreads the code over four
        // boxes.
        if (s.length() > 1) { // 此处，当输入多个字符时，视作复制操作，因此自动分配字符
            setData(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a non-empty box moves focus on; a cleared box leaves focus where deleteLastChar or
        // setEmpty put it.
        if (s.length() != 0) {
            focusFirstEmpty();
        }
        if (listener != null) {
            listener.onInputChanged(VerificationCodeView.this, getResult());

            // Completion fires after any change while the last box holds text, so it can repeat,
            // for example after an earlier box is edited. Example: typing 1, 2, 3, 4 fills box 3
            // with the fourth digit, and onInputCompleted receives "1234".
            EditText editText = (EditText) getChildAt(etNumber - 1);//最后一个EditText
            if (editText.getText().length() > 0) {
                listener.onInputCompleted(VerificationCodeView.this, getResult());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A tap on a later box cannot skip ahead, because focus is passed to the first empty box.
        if (hasFocus){
            focusFirstEmpty();
        }
    }

    private void setData(String code) {
        if (code == null) {
            return;
        }
        char[] bits = code.toCharArray();
        // Takes exactly four characters whatever etNumber is. Any other length shows a toast and
        // leaves the boxes unchanged.
        if (bits.length != 4) {
            APP.showToast("验证码不是4位");
            return;
        }

        // Clearing first keeps old digits from mixing with the pasted code.
        setEmpty();
        for (int i = 0; i < bits.length; i++) {
            EditText editText = (EditText) getChildAt(i);
            // Each setText goes back through the watcher with one character, so onTextChanged does
            // not call setData again.
            editText.setText(bits[i] + "");
        }
    }


    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    public OnCodeFinishListener getOnCodeFinishListener() {
        return listener;
    }


    /**
     * onInputChanged receives the joined text after every change; onInputCompleted receives it
     * whenever the last box is non-empty.
     */
    public interface OnCodeFinishListener {

        void onInputChanged(View view, String content);

        void onInputCompleted(View view, String content);
    }
}
