package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of ideas and comments. Its "formatted" text is the HTML form sent to the server, with
 * line breaks as &lt;br&gt;; setTextFormated reads that form back.
 */
public class ZyEditText extends EditText {

    public ZyEditText(Context context) {
        super(context);
    }

    public ZyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextFormated() {
        return TextUtils.htmlEncode(getText().toString()).replace("\n", "<br>");
    }

    public void setTextFormated(String formatted) {
        setText(formatted == null ? "" : ZyEditorHelper.fromHtml(formatted));
        setSelection(getText().length());
    }
}
