package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

/**
 * Text helpers of the book-list editors.
 */
public class TextEditHelper {

    public interface TextChangeListener {
        void onTextChanged(EditText view, CharSequence text);
    }
}
