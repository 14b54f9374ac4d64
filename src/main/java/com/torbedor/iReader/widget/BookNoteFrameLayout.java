/*
 * Frame layout that, on every draw, shows or hides its second child depending on whether the text
 * in its first child, which must be a TextView, runs past maxLines. setMaxLines, setExpanded and
 * setPinned only store flags. They take effect at the next dispatchDraw, which reads them through
 * computeChildVisibility.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BookNoteFrameLayout extends FrameLayout
{
    /**
     * Defaults to 0, so before setMaxLines is called any text with at least one line counts as
     * overflowing.
     */
    private int maxLines;
    private boolean pinned;

    private boolean expanded;

    public BookNoteFrameLayout(Context context)
    {
        super(context);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Returns the visibility to apply to the second child, or -1 to leave it unchanged
    private int computeChildVisibility(int childVisibility, int lineCount)
    {
        // The second child should show only for overflowing text that is neither expanded nor
        // pinned. Example: maxLines 3, 5 lines, both flags false and the child GONE returns
        // VISIBLE. With 2 lines and the child VISIBLE it returns GONE.
        boolean isPinned = lineCount > maxLines && !expanded && !pinned;
        if (isPinned)
        {
            if (childVisibility == View.VISIBLE)
            {
                childVisibility = -1;
            }
            else
            {
                childVisibility = View.VISIBLE;
            }
        }
        else
        {
            if (childVisibility != View.GONE)
            {
                childVisibility = View.GONE;
            }
            else
            {
                childVisibility = -1;
            }
        }
        return childVisibility;
    }

    public void setMaxLines(int maxLines)
    {
        this.maxLines = maxLines;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        View textView = getChildAt(0);
        View interect = getChildAt(1);
        int lineCount = ((TextView) textView).getLineCount();
        // Short text needs no toggle, so the click listeners on both children are removed; nothing
        // in this class puts them back.
        if (lineCount <= maxLines)
        {
            interect.setOnClickListener(null);
            textView.setOnClickListener(null);
        }
        int childVisibility = interect.getVisibility();
        int toVisibility = computeChildVisibility(childVisibility, lineCount);
        if (toVisibility != -1)
        {
            interect.setVisibility(toVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        super.dispatchDraw(canvas);
    }

}
