package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import app.core.CartoonAdapterData;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;

public class CartoonListAdapter extends BaseAdapter implements CartoonAdapterData {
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
    private ActivityCartoon.ObservableNotifier mLoadingAnimObservable;
    public Object mData;

    public void clear() {
    }

    public void setCartoonReader(CartoonBook cartoonBook) {
        mCartoonReader = cartoonBook;
    }

    public void setLoadingAnimObservable(ActivityCartoon.ObservableNotifier observableNotifier) {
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
