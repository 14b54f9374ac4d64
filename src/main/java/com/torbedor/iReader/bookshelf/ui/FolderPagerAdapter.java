package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import app.core.BookShelfGridAdapter;
import app.core.ShelfSyncManager;
import java.util.ArrayList;

/**
 * One page a shelf folder: the folder's grid of books. A page's view id is its position, which is
 * how the shelf finds the current folder's grid.
 */
public class FolderPagerAdapter extends PagerAdapter {
    private final FragmentActivity mActivity;
    private ArrayList<String> mFolders;

    public FolderPagerAdapter(FragmentActivity activity, ArrayList<String> folders) {
        mActivity = activity;
        mFolders = folders;
    }

    @Override
    public int getCount() {
        return mFolders == null ? 0 : mFolders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = mFolders.get(position);
        ViewGridFolder grid = new ViewGridFolder(mActivity);
        grid.setId(position);
        grid.setmClassName(name);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(mActivity.getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.bookshelf_gridview_item_with));
        grid.setHorizontalSpacing(mActivity.getResources().getDimensionPixelOffset(com.vellelor.iReaderFree.R.dimen.bookshelf_gridview_item_horizontalSpacing));
        grid.setAdapter(new BookShelfGridAdapter(mActivity, ShelfSyncManager.getInstance().getFoldBooks(name)));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt, so a folder list of other names shows the right grids. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateData(ArrayList<String> folders) {
        mFolders = folders;
        notifyDataSetChanged();
    }
}
