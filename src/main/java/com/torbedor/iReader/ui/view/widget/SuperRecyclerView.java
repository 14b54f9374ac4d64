package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * List that asks for its next page when it is scrolled to its end, with a header and a footer
 * around its items.
 */
public class SuperRecyclerView extends RecyclerView {

    /** The list wants its next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mNoMoreData;
    private final LinearLayout mHeaders;
    private final LinearLayout mFooters;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaders = new LinearLayout(context);
        mHeaders.setOrientation(LinearLayout.VERTICAL);
        mFooters = new LinearLayout(context);
        mFooters.setOrientation(LinearLayout.VERTICAL);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || mLoadingMore || mNoMoreData || mLoadMoreListener == null) {
                    return;
                }
                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 2) {
                    mLoadingMore = true;
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** Wraps adapter so the headers come first and the footers last. */
    @Override
    public void setAdapter(final Adapter adapter) {
        if (getAdapter() instanceof Wrapper) {
            ((Wrapper) getAdapter()).observe(false);
        }
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() instanceof Wrapper) {
            ((Wrapper) getAdapter()).observe(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getAdapter() instanceof Wrapper) {
            ((Wrapper) getAdapter()).observe(false);
        }
        super.onDetachedFromWindow();
    }

    public void addHeaderView(View view) {
        mHeaders.addView(view);
    }

    public void addFooterView(View view) {
        mFooters.addView(view);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    /** A page has arrived; hasMore false means there is no next one. */
    public void finishLoadMore(boolean hasMore) {
        mLoadingMore = false;
        mNoMoreData = !hasMore;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    public void setIsNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    private class Wrapper extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
        private final Adapter mInner;
        private final AdapterDataObserver mObserver;
        private boolean mObserving;

        Wrapper(Adapter inner) {
            mInner = inner;
            mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            };
            observe(true);
        }

        void observe(boolean on) {
            if (on == mObserving) {
                return;
            }
            mObserving = on;
            if (on) {
                mInner.registerAdapterDataObserver(mObserver);
                notifyDataSetChanged();
            } else {
                mInner.unregisterAdapterDataObserver(mObserver);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? mHeaders : mFooters;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(view) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                mInner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 2;
        }
    }
}
