/*
 * An EditText that forwards every text change to an optional TextChangeListener, passing itself so
 * one listener can tell several fields apart.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ViewEditText extends EditText {

    private TextEditHelper.TextChangeListener textListener;

    public ViewEditText(Context context) {
        super(context);
    }

    public ViewEditText(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextListener(TextEditHelper.TextChangeListener textListener) {
        this.textListener = textListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The null check also covers text changes made while the view is still being constructed,
        // before any listener can be set.
        if (textListener != null) {
            textListener.onTextChanged(this, text);
        }
    }
}
