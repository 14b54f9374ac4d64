/*
 * Renders each share target as a vertical cell with a square icon above a one-line label, and
 * builds these views in code rather than inflating a layout. getView creates a cell only when no
 * recycled view is passed in and stores a ViewHolder in the view's tag; bindView then fills the
 * holder for the current item. Each icon first shows a bundled drawable chosen by the item's type
 * string. If the item has an icon URL, a bitmap fetched through VolleyLoader replaces that
 * drawable, but only while the cell still shows the same item.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import app.core.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import app.core.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ShareAdapter extends BaseAdapter
{
    private Context context;

    private List<ShareItem> items;

    public ShareAdapter(List<ShareItem> items, Context context)
    {
        this.items = items;
        // The application context is kept, so the adapter holds no reference to an Activity, and
        // every view it builds uses that context.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so an adapter built with null shows no rows instead of
        // failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Only a null list is guarded here; a position outside a non-null list still throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ShareItem item = (ShareItem) getItem(position);
        ViewHolder holder = null;
        View view = convertView;
        // A new cell and holder are built only when no view is being recycled; otherwise the
        // holder stored in the recycled view's tag is reused as it is.
        if (view == null) {
            holder = new ViewHolder();

            // The 50 dp side length is used for the icon's width and height and for the label's
            // width, which keeps the label exactly as wide as the icon above it.
            int w = Util.dipToPixel(context, 50);
            LinearLayout layout = new LinearLayout(context);
            view = layout;

            layout.setOrientation(LinearLayout.VERTICAL);

            // Overriding setPressed tints the icon with the pressed colour while it is touched.
            // SRC_ATOP colours only the icon's opaque pixels, and clearing the filter on release
            // restores the plain icon.
            ImageView icon = new ImageView(context) {

                @Override
                public void setPressed(boolean pressed)
                {
                    super.setPressed(pressed);
                    if (pressed) {
                        setColorFilter(getResources().getColor(R.color.item_share_pressed), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        setColorFilter(null);
                    }
                }

            };
            // The bottom margin is set through getLayoutParams after addView, so the cast depends
            // on the LinearLayout.LayoutParams passed in on this line.
            layout.addView(icon, new LinearLayout.LayoutParams(w, w));
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 10);

            TextView label = new TextView(context);
            label.setAlpha(0.65f);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            label.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            label.setIncludeFontPadding(false);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine();
            // The fixed width and single line keep a long title from widening the cell beyond its
            // icon.
            layout.addView(label, new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The right margin spaces neighbouring cells apart, and the cast again depends on the
            // params set on this line.
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) layout.getLayoutParams()).rightMargin = Util.dipToPixel2(context, 15);

            holder.icon = icon;
            holder.label = label;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        bindView(holder, item);
        // The tag is set on every call; this is what lets a newly built cell return its holder the
        // next time it is recycled.
        view.setTag(holder);
        return view;
    }

    class ViewHolder
    {
        ImageView icon;
        TextView label;
    }

    /**
     * A null item returns early and leaves the cell's current icon and label untouched.
     */
    private void bindView(final ViewHolder holder, ShareItem item)
    {
        if (item == null) {
            return;
        }

        // The icon is reset to the local drawable and the key tag is cleared before any load
        // starts. Without this, a recycled cell would keep the previous item's icon and would
        // accept a late response meant for that item.
        holder.icon.setImageDrawable(loadIcon(item));
        holder.icon.setTag(R.id.bitmap_str_key, null);
        if (!(StringUtil.isEmpty(item.iconUrl))) {
            // The key joins the cache directory with the MD5 of the URL, so the same URL always
            // maps to the same key.
            String cacheKey = PATH.getCacheDir() + MD5.getMD5(item.iconUrl);
            holder.icon.setTag(R.id.bitmap_str_key, cacheKey);
            VolleyLoader.getInstance().get(item.iconUrl, cacheKey, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate)
                {
                    // The response is applied only when its key still equals the tag on the icon.
                    // If the cell has been rebound to another item meanwhile, the tag has changed
                    // and the old bitmap is dropped. An invalid bitmap also leaves the fallback
                    // drawable in place.
                    if (!BitmapUtil.isInvalid(response.mBitmap) && (response.mCacheKey.equals(holder.icon.getTag(R.id.bitmap_str_key)))) {
                        holder.icon.setImageBitmap(response.mBitmap);
                    }
                }

                // Load errors are ignored, and the bundled drawable from loadIcon stays visible.
                @Override
                public void onErrorResponse(ErrorVolley error)
                {

                }
            });
        }

        holder.label.setText(item.title);

    }

    /**
     * Unknown types, a null item or a null context give null, which leaves the icon empty unless a
     * URL load succeeds. item.type must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private Drawable loadIcon(ShareItem item)
    {
        Drawable drawable = null;
        if (item == null || context == null) {
            return drawable;
        }

        switch (item.type) {
            case "sina":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_sina);
                break;
            case "weixin":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_wx);
                break;
            case "weixin_friend":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_wxf);
                break;
            case "qq":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_qq);
                break;
            case "qq_zone":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_qqzone);
                break;
            case "other":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_other);
                break;
            default:
                break;
        }
        return drawable;
    }
}
