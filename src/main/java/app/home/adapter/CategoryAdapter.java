/*
 * Shows wallpaper categories as a feed through the ad-aware base adapter, which calls back here to
 * build category cells and ad cells and to get the ad spacing. Each category cell shows the
 * category name and loads its image into a thumbnail with a placeholder. Tapping a cell goes to
 * the base adapter's onItemClick, with the bound position stored as the view tag. Ad cells share
 * one ad layout, wrapped in either a MaxNativeAdHolder or a MoboNativeAdHolder.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.ScreenImageView;

import app.image.loader.ImageLoader;
import app.wallpaper.core.ads.AdSlots;

public class CategoryAdapter extends BaseAdAdapter<DrawerLabelBean.DataBean> {

    public CategoryAdapter(Context context, boolean adEnabled) {
        // Ads depend on the caller's adEnabled flag; the native slot and the "4k" label are handed
        // to the base adapter.
        super(context, adEnabled, AdSlots.native4kSlot, "4k");

    }


    @Override
    public BaseAdAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_wallpaper, viewGroup, false);
        return new CategoryHolder(itemView);
    }

    @Override
    public int getAdInterval() {
        // Ad spacing comes from an integer resource rather than a constant, so it can vary by
        // resource qualifier.
        return context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public BaseAdAdapter.BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View adView =
                LayoutInflater.from(context)
                        .inflate(R.layout.item_wallpaper_ad, parent, false);
        return new MaxNativeAdHolder(adView);
    }
    
    @Override
    public BaseAdAdapter.BaseViewHolder createNativeAdViewHolder(ViewGroup viewGroup, int layoutType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, viewGroup, false);
        // The global flag picks layout type 1, otherwise type 3; NativeAdListener reports type 1
        // under horizontal event names and type 3 under vertical ones.
        if (GrayStatus.mobo_ad_type) {
            return new BaseAdAdapter.MoboNativeAdHolder(itemView,1);
        }

        return new BaseAdAdapter.MoboNativeAdHolder(itemView,3);
    }


    public class CategoryHolder extends BaseAdAdapter.BaseViewHolder {

        public ScreenImageView thumb;
        public TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            title = itemView.findViewById(R.id.category_title);
        }

        @Override
        public void bind(int position) {
            // Tag and listener are set before the null check, so a row whose item is null still
            // responds to taps with its position.
            itemView.setTag(position);
            itemView.setOnClickListener(CategoryAdapter.this::onItemClick);
            // getDataIndex maps the list position to an index into items; a null entry returns
            // early and leaves the title and image from the holder's previous bind.
            DrawerLabelBean.DataBean item = items.get(getDataIndex(position));
            if (item == null) {
                return;
            }

            title.setText(item.getCate_name());

            ImageLoader.with(itemView.getContext()).load(item.getCate_image()).placeholder(R.drawable.default_thumb).into(this.thumb);
        }


    }


}
