/*
 * Feeds a list of permission entities to an Android list widget, drawing each row from one of two
 * layouts picked by the entity's type: 0 uses the parent-row layout and 1 the child-row layout. A
 * holder kept in each inflated row's tag caches its text view, so recycled rows skip the lookup.
 * Every row reports itself disabled, so none can be selected or clicked. Count, item, id and type
 * lookups fall back to 0 or null when ListUtils reports the list empty.
 */
package com.huawei.openalliance.ad.download.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hms.ads.AdLogger;
import com.huawei.hms.ads.base.R;
import com.huawei.openalliance.ad.inter.data.PermissionEntity;
import com.huawei.openalliance.ad.utils.ListUtils;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    /**
     * Counts the types 0 and 1; the framework needs every value returned by getItemViewType to lie
     * below this number.
     */
    public static final int VIEW_TYPE_COUNT = 2;

    public LayoutInflater inflater;

    public List<PermissionEntity> permissions;

    public Context context;

    public PermissionAdapter(Context context, List<PermissionEntity> permissions) {
        this.context = context;
        this.permissions = permissions;
        // Built once from the context and reused for every row inflation.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(this.permissions) ? 0 : this.permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.isEmpty(this.permissions) ? null : this.permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, e.g. position 3 gives id 3.
        return ListUtils.isEmpty(this.permissions) ? 0 : position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's own type chooses the layout in getView and the recycling pool a row view
        // returns to.
        return ListUtils.isEmpty(this.permissions) ? 0 : permissions.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        PermissionEntity permission = permissions.get(position);
        if (viewType == 0) {
            ParentViewHolder parentViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hiad_permission_dialog_parent_item, parent, false);
                parentViewHolder = new ParentViewHolder(convertView);
                convertView.setTag(parentViewHolder);
            } else {
                // The framework hands back only views of the same type, so the tag holds the
                // holder set when this row was inflated.
                parentViewHolder = (ParentViewHolder) convertView.getTag();
            }

            String message = permission.getName();
            // A null or empty name shows as an empty string.
            parentViewHolder.textView.setText(TextUtils.isEmpty(message) ? "" : message);
        } else if (viewType == 1) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hiad_permission_dialog_child_item, parent, false);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            String message = permission.getName();
            childViewHolder.textView.setText(TextUtils.isEmpty(message) ? "" : message);
        }

        AdLogger.debug("AppPermissionsDialog", "getView, time:" + System.currentTimeMillis() + ", position:" + position);

        return convertView;
    }

    public static class ChildViewHolder {
        public TextView textView;

        public ChildViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.hiad_permissions_dialog_child_tv);
        }
    }

    public static class ParentViewHolder {
        public TextView textView;

        public ParentViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.hiad_permissions_dialog_parent_tv);
        }
    }
}
