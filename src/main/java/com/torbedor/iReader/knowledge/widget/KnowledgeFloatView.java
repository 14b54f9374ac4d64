/*
 * Builds, entirely in code, a small floating pill: a horizontal row of arrow icon, label, thin
 * divider and close icon on a drawable background. A transparent touch area is added over the
 * right end of that row. All three constructors lead to initViews, so every child exists and is
 * reachable through the public fields once construction returns. Pressing the view dims the whole
 * view to 75% alpha.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class KnowledgeFloatView extends RelativeLayout
{
    public LinearLayout contentLayout;
    public ImageView arrowIcon;
    public ImageView closeIcon;
    public TextView textView;
    public View divider;

    /**
     * A transparent 33×37 dp view aligned to the right edge of contentLayout; its negative right
     * margin pushes it past that edge, so it gives a larger tappable region around the close icon.
     */
    public View touchArea;

    public KnowledgeFloatView(Context context)
    {
        this(context, null);
    }

    public KnowledgeFloatView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KnowledgeFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // Each size is converted from dp to pixels; the fractional 0.33 and 9.33 dp values give a
        // hairline divider.
        int iconSize = Util.dipToPixel(context, 13);
        int editBtnSize =  Util.dipToPixel(context, 12);
        int padding = Util.dipToPixel(context, 8);
        int margin = Util.dipToPixel(context, 6);
        int dividerW = Util.dipToPixel(context, 0.33f);
        int dividerH = Util.dipToPixel(context, 9.33f);
        int textViewH = Util.dipToPixel(context, 17);
        int marginPadding =  Util.dipToPixel(context, 4);
        int touchAreaW = Util.dipToPixel(context, 33);
        int touchAreaH = Util.dipToPixel(context, 37);

        contentLayout = new LinearLayout(context);
        // The id is needed so that touchArea can use an ALIGN_RIGHT rule against this row.
        contentLayout.setId(R.id.id_knowledge_float_content);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundResource(R.drawable.shape_knowledge_float_bg);
        contentLayout.setGravity(Gravity.CENTER);
        // Height is fixed at 17 dp and width wraps the children. The 12 dp right and bottom
        // margins leave room for the touch area to overhang.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,textViewH);
        layoutParams.topMargin = padding;
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin=editBtnSize;
        layoutParams.rightMargin=editBtnSize;
        addView(contentLayout, layoutParams);

        arrowIcon = new ImageView(context);
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        arrowIcon.setImageResource(R.drawable.icon_knowledge_float_arrow);
        // The arrow is a 12 dp square, while the close icon is 13 dp.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(editBtnSize, editBtnSize);
        contentLayout.addView(arrowIcon, arrowParams);

        textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.color_ffeeeeee));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setText(R.string.knowledge_float_text);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.leftMargin = marginPadding;
        tvParams.rightMargin = padding;
        // The label has 4 dp of space before it and 8 dp before the divider.
        contentLayout.addView(textView, tvParams);

        divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.color_ffdfdfdf));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dividerW, dividerH);
        contentLayout.addView(divider, dividerParams);

        closeIcon = new ImageView(context);
        closeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeIcon.setImageResource(R.drawable.icon_knowledge_float_close);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        closeParams.leftMargin=marginPadding;
        // 4 dp of space separates the divider from the close icon.
        contentLayout.addView(closeIcon, closeParams);

        touchArea = new View(context);
        touchArea.setBackgroundColor(getResources().getColor(R.color.transparent));
        LayoutParams areaParam = new LayoutParams(touchAreaW,touchAreaH);
        areaParam.addRule(RelativeLayout.ALIGN_RIGHT,contentLayout.getId());
        areaParam.rightMargin=-editBtnSize;
        addView(touchArea, areaParam);
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // Alpha applies to the whole view, including every child.
        setAlpha(pressed ? 0.75f : 1.0f);
    }
}
