/*
 * Holds what a list row needs: the context, the root view, the position from bind and an item
 * click listener. Subclasses override initView, bind, onDetach and onRecycle, which do nothing
 * here except bind storing the position.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder
{
    public Context context;
    public View rootView;
    public int position;
    public ItemClickListener itemClickListener;

    public BaseViewHolder(Context context, View rootView)
    {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        // This runs inside the constructor, before a subclass's field initializers, so a subclass
        // field with its own initializer is reset after initView sets it.
        initView(rootView);
    }

    public void bind(T item, int position)
    {
        // Overrides should call super so position stays current.
        this.position = position;
    }


    public void setOnItemClickListener(ItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void onDetach()
    {

    }

    public void onRecycle()
    {

    }

    public void initView(View rootView)
    {

    }
}
