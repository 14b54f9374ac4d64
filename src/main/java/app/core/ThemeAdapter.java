/*
 * Shows the downloadable reader themes in a RecyclerView. Each row displays a theme's name and
 * size, a preview image, and a check mark when the theme matches the reader's current skin. The
 * theme list and click listener are set from outside, and each bind reads them. When the layout
 * manager is a grid, a span lookup lets category rows fill the full width while theme rows take
 * one span.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.SkinItemView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY = 0;
    private Context context;
    private List<FileDownloadInfor> themes;
    /**
     * Read at bind time, so a listener set later only reaches rows that are bound again.
     */
    private OnItemClickListener onItemClickListener;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View animView, int position, FileDownloadInfor info);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the list without notifying the RecyclerView; callers need to refresh the adapter
     * themselves for rows to update.
     */
    public void setThemes(List<FileDownloadInfor> themes) {
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as zero rows, so binding is never asked for.
        return themes == null ? 0 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the theme row type.
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizing is installed only for grids; other layout managers keep their own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_CATEGORY ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileDownloadInfor info = themes.get(position);
        if (holder.getItemViewType() == TYPE_CATEGORY) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.getCategoryView().setText(info.mCategory);
        } else if (holder.getItemViewType() == TYPE_ITEM) {
            ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
            themeViewHolder.getTitleView().setText(info.mShowName);
            String curSkinName = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
            // The current theme is matched by display name against the skin name in the general
            // config.
            boolean isCurrent = info.mShowName.equals(curSkinName);
            themeViewHolder.getSelectIcon().setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            themeViewHolder.getSizeView().setText(info.mShowSize);

            // The icon URL is set as the image view's tag before any image load starts.
            themeViewHolder.getThemeView().setTag(info.mIConURL);
            // The default theme is recognised by its display name equal to the localized default
            // title. It gets a fixed skin id and a bundled drawable instead of a network image.
            if (info.mShowName.equals(APP.getString(R.string.theme_default_title))) {
                themeViewHolder.skinId = "jingdianbai";
                themeViewHolder.getThemeView().setBitmap(VolleyLoader.getInstance().get(context, R.drawable.skin_default));
            } else {
                // Other themes load their icon asynchronously through ZyImageLoader, and only when
                // a URL is present; with no URL, the view keeps whatever bitmap it already shows.
                if (!TextUtils.isEmpty(info.mIConURL)) {
                    ZyImageLoader.getInstance().get(new SkinImageListener(themeViewHolder.getThemeView()), info.mIConURL, 0, 0, Bitmap.Config.ARGB_8888);
                }
            }
            if (onItemClickListener != null) {
                // The click handler captures the position and info from this bind and reports them
                // with the clicked view.
                themeViewHolder.getThemeView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position, info);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_item, parent, false);
            return new ThemeViewHolder(view);
        }
        // Any view type other than the two known ones gets a null holder.
        return null;
    }

    /**
     * Holds the category label for full-width heading rows.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = itemView.findViewById(R.id.tv_category);
        }

        public TextView getCategoryView() {
            return categoryView;
        }
    }

    /**
     * Looks up the preview, check mark, title and size views once per row view, so binding does
     * not have to search for them again.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder {

        private SkinItemView themeView;
        private ImageView selectIcon;
        private TextView titleView;
        private TextView sizeView;
        /**
         * Set only for the default theme during binding.
         */
        public String skinId;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeView = itemView.findViewById(R.id.iv_theme);
            selectIcon = itemView.findViewById(R.id.iv_select);
            titleView = itemView.findViewById(R.id.tv_title);
            sizeView = itemView.findViewById(R.id.tv_size);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public SkinItemView getThemeView() {
            return themeView;
        }
    }
}
