/*
 * Subclasses supply only each item's thumbnail URL and lock flag. This class inflates
 * item_grid_wallpaper for wallpaper rows and item_wallpaper_ad for both ad holder kinds.
 * GridViewHolder binds each row, turning the adapter position into an index in items through
 * getDataPosition. The base adapter's columnCount and showOverlay fields decide the grid width and
 * which overlay each row shows.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.image.loader.ImageLoader;
import app.wallpaper.core.ads.AdSlots;

/**
 * The 3-column wallpaper grids (3D, live, clock): a thumbnail with a lock or download icon, and
 * the preview overlays when showOverlay is on.
 */
public abstract class GridWallpaperAdapter<T> extends BaseWallpaperAdapter<T> {

    public GridWallpaperAdapter(Context context, boolean adEnabled, AdSlots.AdSlot adConfig, String category) {
        super(context, adEnabled, adConfig, category);
    }

    public abstract String getThumbnail(T item);

    public abstract boolean isLocked(T item);

    @Override
    public BaseViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_wallpaper, parent, false));
    }

    @Override
    public int getColumnCount() {
        // Returns the base adapter's columnCount field rather than a fixed number.
        return columnCount;
    }

    @Override
    public BaseViewHolder createMaxAdViewHolder(ViewGroup parent, int viewType) {
        return new MaxNativeAdHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false));
    }

    @Override
    public BaseViewHolder createMoboAdViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        // The mobo holder gets 1 when GrayStatus.mobo_ad_type is set, else 3; the flag is read as
        // each holder is created, so a later change affects only new holders.
        return new MoboNativeAdHolder(itemView, GrayStatus.mobo_ad_type ? 1 : 3);
    }

    public class GridViewHolder extends BaseViewHolder {
        public ImageView thumbView;
        public ImageView downloadIcon;
        public ImageView previewTop;
        public ImageView previewBottom;

        public GridViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            previewTop = itemView.findViewById(R.id.preview_feed_top);
            previewBottom = itemView.findViewById(R.id.preview_feed_bottom);
        }

        @Override
        public void bind(int position) {
            // onItemClick reads the adapter position back from this tag.
            itemView.setTag(position);
            // The tag and click listener are set before the null check, so a row whose item is
            // null still responds to clicks.
            itemView.setOnClickListener(GridWallpaperAdapter.this::onItemClick);
            T item = items.get(getDataPosition(position));
            // On a null item the thumbnail, icon and overlays keep whatever this holder showed
            // when it was last bound.
            if (item == null) {
                return;
            }
            ImageLoader.with(itemView.getContext())
                    .load(getThumbnail(item))
                    .placeholder(R.drawable.default_thumb)
                    .into(thumbView);
            // When ads are off, every wallpaper shows as downloaded.
            downloadIcon.setImageResource(isLocked(item) && GrayStatus.isAdOn()
                    ? R.drawable.icon_download : R.drawable.icon_downloaded);
            // showOverlay shows both preview overlays and hides the download icon; when it is off
            // the reverse applies.
            previewTop.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
            previewBottom.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
            downloadIcon.setVisibility(showOverlay ? View.GONE : View.VISIBLE);
        }
    }
}
