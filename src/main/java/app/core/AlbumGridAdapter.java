/*
 * Fills a GridView with album cover cells. Each cell is inflated once, its child views are cached
 * in a ViewHolder stored as the view's tag, and the cell is rebound on reuse. Binding stores the
 * album on the cell container and starts an asynchronous cover load. A recycled cell can be
 * rebound before an earlier load finishes, so the requested URL is kept as a tag on the image and
 * a result is shown only if its URL still matches that tag.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Album> albums;
    private GridView gridView;

    static class ViewHolder {
        RelativeLayout container;
        ImageView image;
        TextView title;
        TextView subtitle;
    }

    private Bitmap placeholder;

    public AlbumGridAdapter(Context context, ArrayList<Album> albums, GridView gridView) {
        this.context = context;
        this.albums = albums;
        this.gridView = gridView;
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // displayType is a static field, so building this adapter changes it for every
        // AlbumClickListener, not just the ones this adapter creates.
        AlbumClickListener.displayType = 1;
        placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid has no positions to request from getItem or
        // getView.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder holder = null;
        // Inflation and the holder setup happen only for a fresh cell. A recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.upload_icon_item2, viewGroup, false);
            holder.container = convertView.findViewById(R.id.upload_icon_item_rl);
            holder.image = convertView.findViewById(R.id.upload_icon_item_image);
            holder.image.setLayoutParams(GridLayoutParams.getLayoutParams());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding runs on every call, so a reused cell always shows the album at its new
        // position.
        bindItem(holder, albums.get(position));
        return convertView;
    }

    private void bindItem(final ViewHolder holder, Album album) {
        // The album is stored as the container's tag, where a listener that gets the container
        // view can read it.
        holder.container.setTag(album);
        holder.container.setOnClickListener(new AlbumClickListener());
        bindImage(holder, album);
    }

    private void bindImage(final ViewHolder holder, final Album album) {
        final String bmpUrl = album.mCoverUrl;
        // The tag is set before the request starts, so the callback can compare the URL it returns
        // against the cell's current album.
        holder.image.setTag(R.id.bitmap_str_key, bmpUrl);
        // Clearing the bitmap keeps a recycled cell from showing the previous album's cover while
        // the new one loads.
        holder.image.setImageBitmap(null);
        VolleyLoader.getInstance().get(album.mCoverUrl, null, new ImageListener() {

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The listener may be called right away from a cache (isImmediate) or later, so it
                // checks the holder each time.
                if (response == null || holder.image == null) {
                    return;
                }
                // Drawing a recycled Bitmap throws, so such results are skipped.
                if (BitmapUtil.isRecycled(response.mBitmap)) {
                    return;
                }
                // Example: a cell bound to album A is reused for album B. A's late response
                // carries A's URL, which no longer equals the tag B, so it is dropped.
                if (response.getRequestUrl() != null && response.getRequestUrl().equals(holder.image.getTag(R.id.bitmap_str_key))) {
                    holder.image.setImageBitmap(response.mBitmap);
                }
            }

        }, 160, 120);
    }
}
