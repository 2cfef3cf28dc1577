package app.home.adapter;

import android.content.Context;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

import app.wallpaper.core.ads.AdSlots;

/**
 * Grid of clock wallpapers, with the clock native slot and the "wallpaper_clock" category.
 */
public class ClockAdapter extends GridWallpaperAdapter<ClockWallpaperItem> {

    /**
     * The adapter's own item list.
     */
    public List<ClockWallpaperItem> dataList;

    public ClockAdapter(Context context, boolean adEnabled) {
        super(context, adEnabled, AdSlots.nativeClockSlot, "wallpaper_clock");
        dataList = items;
    }

    @Override
    public String getThumbnail(ClockWallpaperItem item) {
        return item.getPreview();
    }

    @Override
    public boolean isLocked(ClockWallpaperItem item) {
        return item.isHasLock();
    }
}
