package app.core;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items, drawn in a theme (day or night). */
public abstract class BaseListAdapter extends BaseAdapter {
    private List mDatas;
    protected int mTheme;

    public BaseListAdapter(List datas, int theme) {
        mDatas = datas != null ? datas : new ArrayList();
        mTheme = theme;
    }

    public List getDatas() {
        return mDatas;
    }

    public void setDatas(List datas) {
        mDatas = datas != null ? datas : new ArrayList();
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        if (mDatas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
