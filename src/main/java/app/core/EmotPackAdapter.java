/*
 * Feeds a RecyclerView strip of emoticon pack cells built in code, each a fixed-width
 * RelativeLayout with a centred icon and a hidden buy tag. Binding sets the icon, shows the tag
 * when a pack needs buying, stores the position as the cell's tag and colours the selected cell. A
 * click reads that tag back, moves the selection and then tells the listener. markOwned and
 * updateOwnership change own flags in the shared pack list in place and refresh only the rows they
 * match.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.List;

public class EmotPackAdapter extends RecyclerView.Adapter<EmotPackAdapter.PackViewHolder> implements View.OnClickListener {

    public OnItemClickListener onItemClickListener;

    public Context context;
    public List<EmotPackInfo> packs;
    /**
     * Starts at 0, so the first pack is drawn as selected before any click.
     */
    public int selectedPosition;
    public int itemWidth;
    public int backgroundColor, selectedColor;
    public int iconSize;
    public Bitmap buyTagBitmap;
    public int tagTopMargin, tagLeftMargin;

    public EmotPackAdapter(Context context, List<EmotPackInfo> packs) {
        this.context = context;
        this.packs = packs;
        // Sizes are converted from dp once here and shared by every cell.
        itemWidth = Util.dipToPixel2(context, 60);
        backgroundColor = APP.getResources().getColor(R.color.windowBackground);
        selectedColor = APP.getResources().getColor(R.color.colorPrimary);
        iconSize = Util.dipToPixel2(context, 23);
        buyTagBitmap = VolleyLoader.getInstance().get(context, R.drawable.zyeditor_pack_buytag);
        tagTopMargin = Util.dipToPixel2(context, 1);
        // The negative margin pulls the tag 8dp back over the icon's right edge.
        tagLeftMargin = -Util.dipToPixel2(context, 8);
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        ZyEditorHelper.setBitmap(holder.icon, false, packs.get(position).id, packs.get(position).icon);
        if (ZyEditorHelper.isNeedBuy(packs.get(position))) {
            holder.buyTag.setVisibility(View.VISIBLE);
        } else {
            holder.buyTag.setVisibility(View.GONE);
        }
        // The position is stored on the cell so onClick can read it back.
        holder.container.setTag(position);
        if (selectedPosition == position) {
            holder.container.setBackgroundColor(selectedColor);
        } else {
            holder.container.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public int getItemCount() {
        return packs == null ? 0 : packs.size();
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.zyeditor_emot_pack_item_layout);
        // Each cell is itemWidth wide and as tall as the parent.
        layout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOnClickListener(this);

        ImageView image = new ImageView(context);
        image.setId(R.id.zyeditor_emot_pack_item_img);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imageLayoutParams);
        layout.addView(image);

        ImageView tag = new ImageView(context);
        tag.setId(R.id.zyeditor_emot_pack_item_tag);
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
        tagLayoutParams.topMargin = tagTopMargin;
        // The tag sits right of the icon and is then shifted left by the negative margin.
        tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
        tagLayoutParams.leftMargin = tagLeftMargin;
        tag.setLayoutParams(tagLayoutParams);
        tag.setImageBitmap(buyTagBitmap);
        // The tag stays hidden until binding finds a pack that needs buying.
        tag.setVisibility(View.GONE);
        layout.addView(tag);
        return new PackViewHolder(layout);
    }

    /**
     * Only the old and new rows are refreshed. Example: with 2 selected, a call with 5 refreshes
     * rows 2 and 5 and returns true; calling again with 5 changes nothing and returns false.
     */
    public boolean setSelectedPosition(int position) {
        if (position != selectedPosition) {
            notifyItemChanged(selectedPosition);
            this.selectedPosition = position;
            notifyItemChanged(selectedPosition);
            return true;
        }
        return false;
    }

    public void markOwned(int id) {
        // A null or empty list is left alone, and only the first pack with a matching id is
        // marked.
        if (packs == null || packs.size() <= 0)
            return;
        int size = packs.size();
        for (int i = 0; i < size; i++) {
            if (packs.get(i).id == id) {
                packs.get(i).own = 1;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void updateOwnership(List<EmotPackInfo> updates) {
        if (packs == null || packs.size() <= 0 || updates == null || updates.size() <= 0)
            return;
        // Each update scans the list up to its first id match, so work grows with updates times
        // packs; ids not in the list are skipped.
        for (EmotPackInfo pack : updates) {
            int size = packs.size();
            for (int i = 0; i < size; i++) {
                if (packs.get(i).id == pack.id) {
                    packs.get(i).own = pack.own;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only clicks on a cell layout carrying an Integer tag are handled; the instanceof check
        // alone already rules out null.
        if (v.getId() == R.id.zyeditor_emot_pack_item_layout && v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            // The selection is moved before the listener runs, so the listener sees the new
            // selectedPosition.
            setSelectedPosition(position);
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it affect what the adapter shows.
     */
    public List<EmotPackInfo> getDataSource() {
        return packs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;//RelativeLayout
        public ImageView icon;
        public ImageView buyTag;

        public PackViewHolder(View itemView) {
            super(itemView);
            // Children are found by index, so onCreateViewHolder must keep adding the icon first
            // and the tag second.
            container = (ViewGroup) itemView;
            icon = (ImageView) container.getChildAt(0);
            buyTag = (ImageView) container.getChildAt(1);
        }
    }
}
