/*
 * Full-size empty-state layout: an image centred above a grey message line. Both children are
 * built in code, and setMessage can replace the default text taken from a string resource.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class EmptyView extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        // The text needs an id so the image can be placed ABOVE it by that id.
        textView.setId(R.id.batch_empty_text);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(context.getString(R.string.batch_empty_text));
        // With no unit given, setTextSize takes scaled pixels, so this is 12 sp.
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#FF999999"));

        imageView = new ImageView(context);
        // The image box is 150 by 90 dp, with a 15 dp gap between it and the text.
        imageView.setLayoutParams(new LayoutParams(Util.dipToPixel(context, 150), Util.dipToPixel(context, 90)));
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.ABOVE, textView.getId());
        ((LayoutParams) imageView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 15);
        imageView.setImageResource(R.drawable.batch_empty);

        addView(imageView);
        addView(textView);
    }

    public void setMessage(String message) {
        // A null or empty message is ignored and the current text stays.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
    }

}
