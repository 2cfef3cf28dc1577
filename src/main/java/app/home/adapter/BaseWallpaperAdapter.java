/*
 * Lays out a RecyclerView grid that mixes wallpaper cells with native ad cells, and maps between
 * adapter positions and indexes into items. The constructor fixes two flags: adEnabled for MAX
 * cells and mobAdEnabled for Mobo cells. Two more flags, adTypeEnabled and adTimesSwitch, are
 * copied from GrayStatus when the instance is built and choose the repeating pattern.
 * getItemCount, getItemViewType and getDataPosition each encode that same pattern from
 * getColumnCount, so a change to one must be matched in the other two. onCreateViewHolder picks a
 * subclass factory by view type, and onBindViewHolder hands the adapter position to that holder's
 * bind.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.taldatec.mobo.MbNativeAdView;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.List;

import app.common.base.util.WallpaperUtils;
import app.util.text.format.StringHelper;
import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.main.data.event.EventTracker;

/**
 * Raw RecyclerView.Adapter, so every holder reaching onBindViewHolder must be a BaseViewHolder;
 * the three abstract factories below are typed to return one.
 */
public abstract class BaseWallpaperAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;
    public Context context;

    public AdSlots.AdSlot adConfig;
    public String category;

    /**
     * Default of 6 is the unit of every ad pattern below. The pattern with neither adTypeEnabled
     * nor adTimesSwitch divides by columns - 1 in getItemCount, so that pattern needs a value
     * above 1.
     */
    public int columnCount = 6;

    public boolean adEnabled;
    public boolean mobAdEnabled;

    public OnItemClickListener<T> itemClickListener;

    public boolean showOverlay = false;

    /**
     * Field initializers run before the constructor body, so these take the GrayStatus values once
     * per adapter; later changes to GrayStatus do not move this adapter's ad cells.
     */
    public boolean adTypeEnabled = GrayStatus.mobo_ad_type;
    public boolean adTimesSwitch = GrayStatus.mobo_ad_times_switch;

    public BaseWallpaperAdapter(Context context, boolean adEnabled, AdSlots.AdSlot adConfig, String category) {
        // Each network shows only when both its remote switch and the caller's flag are on, so
        // passing false turns off both kinds of ad cell.
        this.adEnabled = GrayStatus.isAdOn() && adEnabled;
        this.mobAdEnabled = GrayStatus.mobo_ad_on && adEnabled;
        this.items = new ArrayList<>();
        this.context = context;
        this.adConfig = adConfig;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        // Every branch must give the same total that getItemViewType lays out: whole ad periods
        // plus the ad cells that a partial trailing period already reaches.
        int count = items.size();
        if (adEnabled && mobAdEnabled) {
            if (adTypeEnabled) {
                // With 6 columns and 8 items: 8 / 12 * 3 = 0, plus 8, plus 1 because 8 % 12 = 8
                // reaches 6, giving 9 cells: data 0-5, MAX at 6, data 7-8.
                if (adTimesSwitch) {
                    // Three ad cells for every 2 * columns items; the first MAX cell already
                    // follows the first columns items of a run.
                    count = count / (getColumnCount() * 2) * 3 + count
                            + (count % (getColumnCount() * 2) >= getColumnCount() ? 1 : 0);
                } else {
                    // One MAX and one Mobo cell follow each full run of columns items. With 6
                    // columns, 12 items give 12 / 6 * 2 + 12 = 16 cells, and a partial run gets no
                    // ads.
                    count = count / getColumnCount() * 2 + count;
                }
            } else {
                if (adTimesSwitch) {
                    // Three ad cells for every 2 * columns - 1 items; the Mobo and the first MAX
                    // cell already follow the first columns - 1 items of a run.
                    int run = getColumnCount() * 2 - 1;
                    // With 6 columns the run is 11. Five items give 0 + 5 + 2 = 7 cells (data 0-4,
                    // Mobo at 5, MAX at 6), while 4 items give 4 cells with no ad.
                    count = count / run * 3 + count + (count % run >= getColumnCount() - 1 ? 2 : 0);
                } else {
                    // A Mobo and a MAX cell after every columns - 1 items.
                    count = count / (getColumnCount() - 1);
                    // items.size() is read again because the previous line overwrote count with
                    // the quotient. For example, 6 columns and 10 items give 10 / 5 * 2 + 10 = 14.
                    count = count * 2 + items.size();
                }
            }
        } else if (adEnabled && count > 0) {
            // MAX only: one cell after each full run of columns items. Twelve items with 6 columns
            // give 14 cells, with the ads at positions 6 and 13.
            count = count / getColumnCount() + count;
        } else if (mobAdEnabled && count > 0) {
            // Own ads only: one Mobo cell after each run of data cells.
            count = count / getMoboOnlyRun() + count;
        }
        return count;
    }

    /**
     * Data cells before each Mobo cell when only own ads are on, as getItemViewType lays them out.
     */
    public int getMoboOnlyRun() {
        int columns = getColumnCount();
        if (adTypeEnabled) {
            return adTimesSwitch ? columns * 2 : columns;
        }
        // Without the type flag the run is one cell shorter. With 6 columns that puts type 2 at
        // position 5. getColumnCount must exceed 1 here, since getItemCount divides by this value.
        return adTimesSwitch ? columns * 2 - 1 : columns - 1;
    }

    // View types: 1 wallpaper, 1003 MAX native ad, 2 and 1004 Mobo native ad
    @Override
    public int getItemViewType(int position) {
        int columns = getColumnCount();
        if (!mobAdEnabled) {
            // Every (columns + 1)th position is a MAX cell, at 6 and 13 with 6 columns; with no
            // ads at all, every position is type 1.
            if (adEnabled && (position + 1) % (columns + 1) == 0) {
                return 1003;
            }
            return 1;
        }
        if (adEnabled) {
            if (adTypeEnabled && adTimesSwitch) {
                // The period is 2 * (columns + 1) + 1 cells, 15 with 6 columns: data 0-5, MAX at
                // 6, data 7-12, MAX at 13, Mobo at 14. That leaves 12 data cells per period.
                int slotInCycle = (position + 1) % (2 * (columns + 1) + 1);
                return (slotInCycle == 0
                        ? 1004
                        : adEnabled &&
                        (slotInCycle == columns + 1 || slotInCycle == 2 * columns + 2)
                                ? 1003
                                : 1);
            } else if (adTypeEnabled) {
                // The period is columns + 2: with 6 columns, data 0-5, MAX at 6 and Mobo at 7.
                int slotInCycle = (position + 1) % (columns + 2);
                return (slotInCycle == 0
                        ? 1004
                        : adEnabled && slotInCycle == columns + 1
                                ? 1003
                                : 1);
            } else if (adTimesSwitch) {
                // The period is 2 * (columns + 1), 14 with 6 columns: data 0-4, type 2 at 5, MAX
                // at 6, data 7-12, MAX at 13. That leaves 11 data cells; slot 0 is tested before
                // slot columns.
                int slotInCycle = (position + 1) % (2 * (columns + 1));
                return (slotInCycle == 0 || slotInCycle == columns + 1
                        ? 1003
                        : slotInCycle == columns
                                ? 2
                                : 1);
            } else {
                // The period is columns + 1: with 6 columns, data 0-4, type 2 at 5 and MAX at 6.
                int slotInCycle = (position + 1) % (columns + 1);
                return (adEnabled && slotInCycle == 0
                        ? 1003
                        : slotInCycle == columns
                                ? 2
                                : 1);
            }
        } else if (adTypeEnabled && adTimesSwitch) {
            // The Mobo-only patterns put one ad after getMoboOnlyRun data cells. Here that is 12
            // with 6 columns, so Mobo cells fall at 12, 25 and so on.
            int slotInCycle = (position + 1) % (columns * 2 + 1);
            return (slotInCycle == 0
                    ? 1004
                    : 1);
        } else if (adTypeEnabled) {
            int slotInCycle = (position + 1) % (columns + 1);
            return (slotInCycle == 0
                    ? 1004
                    : 1);
        } else if (adTimesSwitch) {
            // With 6 columns, type 2 falls at 11 of every 12 positions, and in the last branch at
            // 5 of every 6.
            return ((position + 1) % (columns * 2) == 0
                    ? 2
                    : 1);
        }
        else {
            return ((position + 1) % columns == 0
                    ? 2
                    : 1);
        }

    }

    /**
     * Must be positive, because every layout formula divides by it or by a value built from it.
     */
    public abstract int getColumnCount();

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are copied into
     * the adapter's own list, so later changes to the caller's list do not show here.
     */
    public void setItems(List<T> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the adapter position, not the data index; a holder that needs an item converts it
     * with getDataPosition.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 2 and 1004 both reach createMoboAdViewHolder with the type passed along; any other
        // type gets the wallpaper holder.
        if (viewType == 2) {
            return createMoboAdViewHolder(parent, viewType);
        } else if (viewType == 1003) {
            return createMaxAdViewHolder(parent, viewType);
        } else if (viewType == 1004) {
            return createMoboAdViewHolder(parent, viewType);
        } else {
            return createNormalViewHolder(parent, viewType);
        }
    }

    public abstract BaseViewHolder createMaxAdViewHolder(ViewGroup parent, int viewType);

    public abstract BaseViewHolder createMoboAdViewHolder(ViewGroup parent, int viewType);

    /**
     * Subtracts the number of ad cells before itemPosition, counted with the same periods as
     * getItemViewType. The result is an index into items only for positions of type 1.
     */
    public int getDataPosition(int itemPosition) {
        StringHelper.concat("itemPosition: ", itemPosition, "getDataPosition");
        // With no ads, positions and indexes match one to one.
        if (!adEnabled && !mobAdEnabled) return itemPosition;

        int columns = getColumnCount();
        int offset;

        if (adEnabled && !mobAdEnabled) {
            // With 6 columns, position 7 skips one MAX cell and maps to 6.
            offset = itemPosition / (columns + 1);
        } else if (!adEnabled) {
            // One Mobo cell per getMoboOnlyRun + 1 positions. With both type flags set and 6
            // columns, position 13 maps to 12.
            offset = itemPosition / (getMoboOnlyRun() + 1);
        } else {
            if (adTypeEnabled) {
                if (adTimesSwitch) {
                    // Three ad cells a period, one of them after the first columns cells.
                    int period = (columns + 1) * 2 + 1;
                    // With 6 columns, position 7 is past slot 6, so the offset is 1 and it maps to
                    // 6; position 15 starts the next period with offset 3 and maps to 12.
                    offset = itemPosition / period * 3 + (itemPosition % period > columns ? 1 : 0);
                } else {
                    // Position 8 maps to 6, after the MAX and Mobo cells at 6 and 7.
                    offset = itemPosition / (columns + 2) * 2;
                }
            } else {
                if (adTimesSwitch) {
                    // Three ad cells a period, two of them right after the first columns - 1.
                    int period = 2 * (columns + 1);
                    // Position 7 with 6 columns: 7 % 14 = 7 exceeds 6, so the offset is 2 and it
                    // maps to 5.
                    offset = itemPosition / period * 3 + (itemPosition % period > columns ? 2 : 0);
                } else {
                    // Position 7 maps to 5, after the Mobo cell at 5 and the MAX cell at 6.
                    offset = itemPosition / (columns + 1) * 2;
                }
            }
        }
        return itemPosition - offset;
    }

    public abstract BaseViewHolder createNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * Sizes a view to the full screen width, with height from MyApp's ratio. The multiply runs
     * before the integer division, so width 1080 with ratioHeight 16 and ratioWidth 9 gives 1920.
     * Existing params are edited in place, so their other fields stay.
     */
    public void setItemLayoutSize(View itemLayout) {
        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        if (params == null) {
            MyApp app;
            params = new ViewGroup.LayoutParams(MyApp.instance.getScreenWidth(),
                    (app = MyApp.instance).getScreenWidth() * app.ratioHeight / app.ratioWidth);
        } else {
            params.width = MyApp.instance.getScreenWidth();
            MyApp app = MyApp.instance;
            params.height = app.getScreenWidth() * app.ratioHeight / app.ratioWidth;
        }
        itemLayout.setLayoutParams(params);
    }

    /**
     * Meant for positions of view type 1, since ad positions have no item of their own.
     */
    public T getItem(int position) {
        return items.get(getDataPosition(position));
    }

    /**
     * Null is ignored. It notifies only when addAll reports a change, which for this ArrayList
     * means the given list was non-empty.
     */
    public void addItems(List<T> list) {
        if (list != null && items.addAll(list)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the adapter position that a holder's bind stored as the view's tag, so the tag must be
     * an Integer. Does nothing without a listener or for a null item; otherwise it reports both
     * positions.
     */
    public void onItemClick(@NonNull View view) {
        if (itemClickListener != null) {
            int itemPosition = (int) view.getTag();
            T item = getItem(itemPosition);
            if (item == null) {
                return;
            }
            int dataPosition = getDataPosition(itemPosition);
            itemClickListener.onItemSelected(itemPosition, dataPosition, item);
        }
    }

    /**
     * Common base, so onBindViewHolder can call bind without knowing which kind of cell it holds.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    /**
     * Starts its ad load in the constructor, so each created holder loads once and rebinding does
     * not reload. itemView's context must be an Activity because of the cast.
     */
    public class MoboNativeAdHolder extends BaseViewHolder {
        public MbNativeAdView adContainer;
        public int layoutType = 1;
        public final BaseWallpaperAdapter<T> adapter = BaseWallpaperAdapter.this;

        public MoboNativeAdHolder(View itemView, int layoutType) {
            super(itemView);
            this.layoutType = layoutType;
            adContainer = itemView.findViewById(R.id.mobo_native_ad_container);
            // Layout types other than 1 and 3 leave the container with no layout and no load.
            if (this.layoutType == 1) {
                adContainer.setAdLayout(R.layout.mediation_native_ad_base_layout, WallpaperUtils.getDefaultOptions());
                adContainer.loadNativeAd((Activity) itemView.getContext(), getAdKey(this.layoutType));
            } else if (this.layoutType == 3) {
                adContainer.setAdLayout(R.layout.item_mobo_nativead, WallpaperUtils.getDefaultOptions());
                adContainer.loadNativeAd((Activity) itemView.getContext(), getAdKey(this.layoutType));
            }
        }

        // Layout type 1 uses the horizontal slots, type 3 the vertical ones
        public final String getAdKey(int layoutType) {
            // Starts from the 3D horizontal slot, which is also returned for layout types other
            // than 1 and 3. Inside each switch, unlisted categories fall to the 3D slot; category
            // must not be null, since a String switch on null throws NullPointerException.
            String adkey = AdSlots.d3MoboNativeHSlot.value;
            if (layoutType == 1) {
                switch (category) {
                    case "wallpaper_4k":
                        adkey = AdSlots.k4MoboNativeHSlot.value;
                        break;
                    case "wallpaper_lighting":
                        adkey = AdSlots.liveMoboNativeHSlot.value;
                        break;
                    case "wallpaper_clock":
                        adkey = AdSlots.clockMoboNativeHSlot.value;
                        break;
                    default:
                        adkey = AdSlots.d3MoboNativeHSlot.value;
                        break;
                }
            }
            if (layoutType == 3) {
                switch (category) {
                    case "wallpaper_4k":
                        adkey = AdSlots.k4MoboNativeVSlot.value;
                        break;
                    case "wallpaper_lighting":
                        adkey = AdSlots.liveMoboNativeVSlot.value;
                        break;
                    case "wallpaper_clock":
                        adkey = AdSlots.clockMoboNativeVSlot.value;
                        break;
                    default:
                        adkey = AdSlots.d3MoboNativeVSlot.value;
                        break;
                }
            }
            return adkey;
        }

        @Override
        public void bind(int position) {
            // Only attaches a new listener built around this holder, once per bind.
            adContainer.setNativeListener(new NativeAdListener(this));
        }
    }

    /**
     * Builds one MaxNativeAdView and one loader per holder. bind asks for an ad, and the listener
     * swaps each loaded ad into the container.
     */
    public class MaxNativeAdHolder extends BaseViewHolder {
        public ViewGroup adContainer;
        public MaxNativeAdLoader adLoader;
        public MaxAd loadedAd;

        public MaxNativeAdHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.layout_native_ad_container);

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();

            // Reused for every ad this holder loads: render refills it and it is added to the
            // container again.
            MaxNativeAdView maxNativeAdView = new MaxNativeAdView(binder, context);

            // adConfig.value is the ad unit id.
            adLoader = new MaxNativeAdLoader(adConfig.value, context);

            adLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                    super.onNativeAdLoaded(nativeAdView, ad);

                    if (loadedAd != null) {
                        // Release the previously shown ad before showing the new one
                        adLoader.destroy(loadedAd);
                    }
                    loadedAd = ad;
                    adLoader.render(maxNativeAdView, loadedAd);
                    // Detaches the reused view before adding it again, since adding a view that
                    // still has a parent throws IllegalStateException.
                    adContainer.removeAllViews();
                    adContainer.addView(maxNativeAdView);

                    // Only these four categories log a load event; any other category logs
                    // nothing.
                    if (category.equals("wallpaper_3d")) {
                        EventTracker.getInstance().logEvent("native_load_3d");
                    } else if (category.equals("wallpaper_4k")) {
                        EventTracker.getInstance().logEvent("native_load_4k");
                    } else if (category.equals("wallpaper_lighting")) {
                        EventTracker.getInstance().logEvent("native_load_live");
                    } else if (category.equals("wallpaper_clock")) {
                        EventTracker.getInstance().logEvent("native_load_clock");
                    }
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                    // A failed load changes nothing here, so any earlier ad stays on screen.
                    super.onNativeAdLoadFailed(adUnitId, maxError);
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {
                    super.onNativeAdClicked(maxAd);
                }
            });
        }

        @Override
        public void bind(int position) {
            // Every bind requests a fresh ad, including when a recycled holder is bound again.
            if (adLoader != null) {
                adLoader.loadAd();
            }
        }
    }

    public interface OnItemClickListener<T> {
        /**
         * Receives the adapter position and the index into items of the tapped wallpaper.
         */
        void onItemSelected(int itemPosition, int dataPosition, T item);
    }
}
