package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;

public class CartoonListAdapter extends BaseAdapter {
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    private CartoonBook mCartoonReader;
    private int mCount;
    private ActivityCartoon.ActivityCartoon.ObservableNotifier mLoadingAnimObservable;
    public Object mData;

    public void clear() {
    }

    public void setCartoonReader(CartoonBook cartoonBook) {
        mCartoonReader = cartoonBook;
    }

    public void setLoadingAnimObservable(ActivityCartoon.ActivityCartoon.ObservableNotifier observableNotifier) {
        mLoadingAnimObservable = observableNotifier;
    }

    public void setData(Object obj) {
        mData = obj;
    }

    public CartoonPaintHead.CartoonPage getItem(int value) {
        return null;
    }

    public int getCount() {
        return mCount;
    }

    public Object ata() {
        return null;
    }
}
