/*
 * Supplies the grid's hooks for 3D wallpaper items: each row loads getThumbnail's URL, and hasLock
 * decides between the download and downloaded icons while ads are on.
 */
package app.home.adapter;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.wallpaper.core.ads.AdSlots;

/**
 * Grid of 3D wallpapers, with the 3D native slot and the "wallpaper_3d" category.
 */
public class WallpaperAdapter extends GridWallpaperAdapter<ThreeDWallpaperItem.DataBean> {

    public WallpaperAdapter(Context context, boolean adEnabled) {
        super(context, adEnabled, AdSlots.native3dSlot, "wallpaper_3d");
    }

    @Override
    public String getThumbnail(ThreeDWallpaperItem.DataBean item) {
        return item.getThumbnail();
    }

    @Override
    public boolean isLocked(ThreeDWallpaperItem.DataBean item) {
        return item.hasLock();
    }
}
