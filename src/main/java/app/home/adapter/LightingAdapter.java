/*
 * Supplies GridWallpaperAdapter's two hooks for live wallpaper items: the grid loads each item's
 * thumbnail URL, and hasLock picks the download icon, which counts as locked only while ads are
 * on.
 */
package app.home.adapter;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.wallpaper.core.ads.AdSlots;

/**
 * Grid of live (video) wallpapers, with the live native slot and the "wallpaper_lighting"
 * category.
 */
public class LightingAdapter extends GridWallpaperAdapter<LightingWallpaperItem.DataBean> {

    public LightingAdapter(Context context, boolean adEnabled) {
        super(context, adEnabled, AdSlots.nativeLiveSlot, "wallpaper_lighting");
    }

    @Override
    public String getThumbnail(LightingWallpaperItem.DataBean item) {
        return item.getThumbnail();
    }

    @Override
    public boolean isLocked(LightingWallpaperItem.DataBean item) {
        return item.hasLock();
    }
}
