/*
 * Shows 4K wallpapers in the shared ad-mixed grid, with ad slot native4kSlot and category
 * "wallpaper_4k" fixed in the constructor. The column count is the inherited columnCount field,
 * and both ad kinds inflate item_wallpaper_ad. Wallpaper cells go through WallpaperViewHolder,
 * which tags each cell with its adapter position and routes taps to onItemClick.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.image.loader.ImageLoader;
import app.wallpaper.core.ads.AdSlots;

public class FourKWallpaperAdapter extends BaseWallpaperAdapter<FourKWallpaperItem.DataBean> {

    public FourKWallpaperAdapter(Context context, boolean adEnabled) {
        super(context, adEnabled, AdSlots.native4kSlot, "wallpaper_4k");
    }

    @Override
    public BaseViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_4k_wallpaper, parent, false);
        return new WallpaperViewHolder(itemView);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public BaseViewHolder createMaxAdViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new MaxNativeAdHolder(itemView);
    }

    @Override
    public BaseViewHolder createMoboAdViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        // Reads GrayStatus.mobo_ad_type live rather than the adTypeEnabled copy, and ignores
        // viewType. Types 2 and 1004 therefore get the same layout: 1 when the flag is on, else 3.
        if (GrayStatus.mobo_ad_type) {
            return new MoboNativeAdHolder(itemView, 1);
        }
        return new MoboNativeAdHolder(itemView, 3);
    }

    public class WallpaperViewHolder extends BaseViewHolder {
        public ImageView thumbView;
        public ImageView downloadIcon;
        public ImageView label4k;
        public ImageView previewTop;
        public ImageView previewBottom;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            label4k = itemView.findViewById(R.id.iv_4k_label);
            previewTop = itemView.findViewById(R.id.preview_feed_top);
            previewBottom = itemView.findViewById(R.id.preview_feed_bottom);
            // Only the thumbnail is resized, to screen width and MyApp's ratio, once per holder
            // rather than on each bind.
            setItemLayoutSize(thumbView);
        }

        @Override
        public void bind(int position) {
            // The tag is the adapter position, which onItemClick maps back through
            // getDataPosition.
            itemView.setTag(position);
            itemView.setOnClickListener(FourKWallpaperAdapter.this::onItemClick);

            int dataPosition = getDataPosition(position);
            FourKWallpaperItem.DataBean itemDataBean = items.get(dataPosition);
            // A null entry returns before any view is updated, so a recycled holder keeps its
            // earlier image and icons.
            if (itemDataBean == null)
                return;
            ImageLoader.with(itemView.getContext())
                    .load(itemDataBean.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(thumbView);

            if (!itemDataBean.isHasLock()) {
                downloadIcon.setImageResource(R.drawable.icon_downloaded);
            } else {
                downloadIcon.setImageResource(R.drawable.icon_download);
            }

            // With ads off, the downloaded icon replaces whatever the lock flag chose.
            if (!GrayStatus.isAdOn()) {
                downloadIcon.setImageResource(R.drawable.icon_downloaded);
            }

            // Overlay mode shows the two preview views in place of the download icon and the 4K
            // label.
            if (showOverlay) {
                previewTop.setVisibility(View.VISIBLE);
                previewBottom.setVisibility(View.VISIBLE);

                downloadIcon.setVisibility(View.GONE);
                label4k.setVisibility(View.GONE);
            } else {
                previewTop.setVisibility(View.GONE);
                previewBottom.setVisibility(View.GONE);

                downloadIcon.setVisibility(View.VISIBLE);
                label4k.setVisibility(View.VISIBLE);
            }
        }
    }

}
