/*
 * Shows the downloads in progress in a RecyclerView, keeping its own copy of the items. Holders
 * are built with the current item listener and tagged onto their root views, which lets
 * refreshHolder later find the visible holder for an item by scanning the recycler's children
 * through the tab host. updateStatus locates an item by resource id and task id, then either
 * removes it or stores the new status and rebinds its visible row. Holders get the listener only
 * at creation, so a listener set later reaches only holders created afterwards.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中列表的适配器
 */
public class DownloadingAdapter<T extends DownloadData> extends RecyclerView.Adapter<DownloadingHolder> {

    public static final String TAG = "xs";
    /**
     * Owned list; setItems copies elements into it one by one instead of keeping the caller's
     * list.
     */
    public List<T> items = new ArrayList<>();
    public DownloadTabHost tabManager;
    public DownloadItemListener listener;

    public DownloadingAdapter(DownloadTabHost tabManager) {
        this.tabManager = tabManager;
    }

    public void setListener(DownloadItemListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定每个view的数据
     */
    private void bindItem(DownloadingHolder holder, int itemPosition) {
        holder.bind(items.get(itemPosition), holder);
    }

    /**
     * 创建每个view的holder
     */
    private DownloadingHolder createItemHolder(Context context) {
        View view = View.inflate(context, R.layout.item_downloading, null);
        DownloadingHolder holder = new DownloadingHolder(view);

        // 按屏幕宽度调整文字的左边距
        if (holder.nameView != null && holder.nameView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            int margin;
            if (DeviceInfor.DisplayWidth() <= 1080) {
                margin = Util.dipToPixel(PluginRely.getAppContext(), 85);
            } else {
                margin = Util.dipToPixel(PluginRely.getAppContext(), 75);
            }
            lp.leftMargin = margin;
            holder.nameView.setLayoutParams(lp);
        }

        // This tag is what refreshHolder reads to map a visible child view back to its holder.
        view.setTag(holder);

        holder.setListener(listener);

        return holder;
    }

    /**
     * A null or empty list is ignored and the current items stay; clearItems is the way to empty
     * the adapter.
     */
    public void setItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(DownloadingHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DownloadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent.getContext());
    }

    /**
     * 更新界面数据
     * 只处理更新和删除两种状态
     */
    public void updateStatus(String resId, int taskId, int status, int progress) {
        if (items.isEmpty()) {
            return;
        }
        // Removal notifies just that position, so the rows after it shift up without a full
        // rebind.
        if (4 == status) { //删除这个item
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).checkEquals(resId, taskId)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                if (items.get(i).checkEquals(resId, taskId)) {
                    // The status is written into the shared item object first, so both the direct
                    // rebind and notifyItemChanged see the new value.
                    item.downloadStatus = status;
                    refreshHolder(item);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * 刷新当前显示中对应item的holder
     */
    public void refreshHolder(final T item) {
        ViewGroup recyclerView = tabManager.getDownloadingTab().getRecyclerView();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View tempView = recyclerView.getChildAt(i);
            if (null != tempView && tempView.getTag() instanceof DownloadingHolder) {
                DownloadingHolder holder = (DownloadingHolder) tempView.getTag();
                if (holder.data.checkEquals(item)) {
                    holder.bind(item, holder);
                    break;
                }
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * Matches with checkEquals against the given item and removes only the first hit; a null item
     * is ignored.
     */
    public void removeItem(DownloadData item) {
        if (item == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checkEquals(item)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }
}
