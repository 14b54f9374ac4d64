package app.core;

import android.content.Context;
import android.view.View;
import com.torbedor.iReader.bookshelf.ui.view.CustomActionProvider;

/**
 * Toolbar action of the shelf that reports taps: its view carries the menu id as tag, so the
 * shared click listener can tell the actions apart.
 */
public class ShelfActionView extends CustomActionProvider {
    private View.OnClickListener mOnClickListener;
    private int mTag;

    public ShelfActionView(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        View view = super.onCreateActionView();
        view.setTag(mTag);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    public View getView() {
        return onCreateActionView();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
    }

    public void setTag(int tag) {
        mTag = tag;
        if (mView != null) {
            mView.setTag(tag);
        }
    }
}
