/*
 * Builds a side panel that lists the pages of a handwritten notebook in a ListView, marks the
 * selected page and reports clicks to a listener. Callers supply the book name, colors, pages and
 * selection through setBookName, initColor, setData and setSelectedChapter. build inflates the
 * layout and sizes it from optional width and height hints, and onOpen scrolls to the selected
 * page. Whichever of build, setData or setSelectedChapter runs first creates the adapter, so data
 * given before build is kept.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

import app.core.NotchScreenConfig;
import app.core.NotebookChapterAdapter;

public class WindowUINotebookChapList extends AbsGestureWindow
{
    public NotebookChapterAdapter notebookAdapter;
    /**
     * Size hints read by build; a value of zero or less falls back to the screen size.
     */
    public int                    widthHint, heightHint;
    public List<NotePage>         notePages;
    public ViewGroup                      chapListGroup;
    public ListView                       chapListView;
    public TextView                       chapListTitle;

    public String                 bookName;
    public ListenerItemClick      itemClickListener;
    public NotePage               selectedPage;

    public int                    mBGColor;
    public int                    mFontColor;


    public WindowUINotebookChapList(Context context, int widthHint, int heightHint)
    {
        super(context);
        this.widthHint = widthHint;
        this.heightHint = heightHint;
    }

    public WindowUINotebookChapList(Context context, AttributeSet set)
    {
        super(context, set);
    }

    public WindowUINotebookChapList(Context context, AttributeSet set, int defStyle)
    {
        super(context, set, defStyle);
    }

    @Override
    public boolean contains(float x, float y)
    {
        return true;
    }

    @Override
    public void build(int animDir)
    {
        super.build(animDir);
        disableFocus();
        enableAnimation();
        android.view.ViewGroup group = (android.view.ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list_notebook, null);
        int [] padding = NotchScreenConfig.getPaddingArray();
        group.setPadding(padding[0], 0, 0, 0);
        chapListGroup = (ViewGroup) group.findViewById(R.id.chap_list_group);
        chapListTitle = (TextView) group.findViewById(R.id.chap_list_title);
        chapListView = (ListView) group.findViewById(R.id.list_id);
        if (NotchScreenConfig.hasTopInset())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)chapListTitle.getLayoutParams();
            params.topMargin += NotchScreenConfig.topInset;
        }
        chapListTitle.setText(bookName);
        chapListTitle.setTextColor(mFontColor);
        if (notebookAdapter == null)
        {
            notebookAdapter = new NotebookChapterAdapter();
        }
        chapListView.setAdapter(notebookAdapter);

        chapListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Marks the tapped page as selected and redraws the list before notifying the
                // listener. It relies on notePages having been set through setData.
                final NotePage page = notePages.get(position);
                setSelectedChapter(page);
                notebookAdapter.notifyDataSetChanged();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(page, position);
            }
        });
        applyBackgroundColor();

        // a non-positive hint falls back to the screen size
        int paramsWidth = widthHint > 0 ? widthHint : getResources().getDisplayMetrics().widthPixels;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = heightHint > 0 ? heightHint : dm.heightPixels;
        float ratio = PORTRAIT_WIDTH_RATIO;
        // Orientation is judged from the hinted size, not necessarily the screen. For example,
        // 2000x1200 counts as landscape and gives 2000 * 0.618 = 1236 px.
        if (paramsWidth > height)
        {
            ratio = LANDSCAPE_WIDTH_RATIO;
        }
        paramsWidth *= ratio;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(group, params);

    }

    public void initColor(int backColor, int fontColor)
    {
        mBGColor = backColor;
        mFontColor = fontColor;
    }

    /**
     * A failure while setting the color is logged and does not stop build.
     */
    private void applyBackgroundColor()
    {
        try
        {
            chapListGroup.setBackgroundColor(mBGColor);
        } catch (Throwable e)
        {
            LOG.e(e);
        }
    }

    public static final float PORTRAIT_WIDTH_RATIO = 0.8875f;
    public static final float LANDSCAPE_WIDTH_RATIO = 0.618f;

    @Override
    public void onOpen()
    {
        super.onOpen();
        chapListView.setSelection(getSelectPosition());
    }

    /**
     * Matches on mPageNum rather than object identity and takes the first match. It returns 0 when
     * there is no selection, no data or no match.
     */
    private int getSelectPosition()
    {
        int pos = 0;
        if (selectedPage != null && notePages != null)
        {
            for (int i = 0; i < notePages.size(); i++)
            {
                if (notePages.get(i).mPageNum == selectedPage.mPageNum)
                {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    /**
     * The same list reference is kept for click lookups and given to the adapter, so the positions
     * in both agree.
     */
    public void setData(List<NotePage> notePages)
    {
        this.notePages = notePages;
        if (notebookAdapter == null)
        {
            notebookAdapter = new NotebookChapterAdapter();
        }
        notebookAdapter.setData(this.notePages);
    }

    public void setListenerItemClick(ListenerItemClick itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface ListenerItemClick
    {
        public void onItemClick(NotePage page, int position);
    }

    public void notifyDataSetChanged()
    {
        if (notebookAdapter != null)
            notebookAdapter.notifyDataSetChanged();
    }

    public void setSelectedChapter(NotePage page)
    {
        selectedPage = page;
        if (notebookAdapter == null)
        {
            notebookAdapter = new NotebookChapterAdapter();
        }
        notebookAdapter.setSelectedChapter(selectedPage);
    }
}
