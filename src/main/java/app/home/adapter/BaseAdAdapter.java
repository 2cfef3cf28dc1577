/*
 * Maps BaseWallpaperAdapter's hooks onto abstract methods with other names. Normal, max-ad and
 * mobo-ad holders come from createItemViewHolder, createAdViewHolder and createNativeAdViewHolder.
 * The column count comes from getAdInterval, and getDataIndex and setData forward to
 * getDataPosition and setItems.
 */
package app.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import app.wallpaper.core.ads.AdSlots;

/**
 * BaseWallpaperAdapter under the names the category and game lists use.
 */
public abstract class BaseAdAdapter<T> extends BaseWallpaperAdapter<T> {

    public BaseAdAdapter(Context context, boolean adEnabled, AdSlots.AdSlot adConfig, String category) {
        super(context, adEnabled, adConfig, category);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType);

    public abstract BaseViewHolder createNativeAdViewHolder(ViewGroup parent, int layoutType);

    public abstract int getAdInterval();

    @Override
    public BaseViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createMaxAdViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createMoboAdViewHolder(ViewGroup parent, int viewType) {
        return createNativeAdViewHolder(parent, viewType);
    }

    /**
     * Whatever a subclass returns from getAdInterval becomes the column count.
     */
    @Override
    public int getColumnCount() {
        return getAdInterval();
    }

    public int getDataIndex(int position) {
        return getDataPosition(position);
    }

    public void setData(List<T> list) {
        setItems(list);
    }
}
