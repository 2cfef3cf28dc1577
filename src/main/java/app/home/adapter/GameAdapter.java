/*
 * Shows a feed of games through the ad-aware base adapter, inflating one game cell per item and
 * wrapping ad layouts in Max or Mobo native holders when asked. Each bound cell shows the game
 * name and thumbnail. A badge marks games whose id matches one of three ad game ids held by
 * RecommendGameProvider. Tapping the thumbnail area starts the game in GameActivity from the
 * stored activity, telling it whether the game is one of those ad games.
 */
package app.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.RoundedImageView;

import app.image.loader.ImageLoader;
import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.cache.RecommendGameProvider;

/**
 * Feed of games. The constructor passes adEnabled as false, so the feed never contains ad cells.
 * The category argument is not stored.
 */
public class GameAdapter extends BaseAdAdapter<GameListBean> {

    /**
     * Kept for the click handler that starts GameActivity; the same activity is also passed to the
     * base adapter as its context.
     */
    public Activity activity;

    public GameAdapter(String category, Activity activity) {
        super(activity, false, AdSlots.native3dSlot, "game");
        this.activity = activity;
    }

    @Override
    public BaseAdAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_game_list, viewGroup, false);
        return new GameHolder(itemView);
    }

    @Override
    public int getAdInterval() {
        // The ad interval follows the current item count, so it changes whenever items grows or
        // shrinks.
        return items.size();
    }

    @Override
    public BaseAdAdapter.BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View adView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wallpaper_ad, parent, false);
        return new MaxNativeAdHolder(adView);
    }

    @Override
    public BaseAdAdapter.BaseViewHolder createNativeAdViewHolder(ViewGroup viewGroup, int layoutType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallpaper_ad, viewGroup, false);
        if (GrayStatus.mobo_ad_type) {
            return new MoboNativeAdHolder(itemView,1);
        }

        return new MoboNativeAdHolder(itemView,3);
    }


    public class GameHolder extends BaseAdAdapter.BaseViewHolder {

        public RoundedImageView thumbnail;
        public ImageView adBadge;
        public TextView nameText;
        public final FrameLayout thumbContainer;

        public GameHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            adBadge = itemView.findViewById(R.id.iv_ads);
            nameText = itemView.findViewById(R.id.tv_name);
            thumbContainer = itemView.findViewById(R.id.ll_thumb);
        }

        @Override
        public void bind(int position) {
            // getDataIndex turns the list position into an index into items; a null entry returns
            // before any view is touched.
            GameListBean data = GameAdapter.this.items.get(GameAdapter.this.getDataIndex(position));
            if (data == null) {
                return;
            }
            // The badge is hidden first because holders are reused; without this a recycled cell
            // could keep the badge of an earlier ad game.
            adBadge.setVisibility(View.GONE);
            if (data.getId() == RecommendGameProvider.getInstance().AD_GAME_ID) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (data.getId() == RecommendGameProvider.getInstance().ADMOB_GAME_ID) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (data.getId() == RecommendGameProvider.getInstance().ADMOB_INTERSTITIAL_AD_GAME_ID) {
                adBadge.setVisibility(View.VISIBLE);
            }
            // Only the thumbnail container is clickable, and the lambda captures this bind's data,
            // so rebinding the holder replaces it with the new game.
            thumbContainer.setOnClickListener(view -> {

                // These are the same three id checks as the badge: a game whose id equals
                // ADMOB_GAME_ID shows the badge and also starts with hasAd set to true.
                boolean hasAd = data.getId() == RecommendGameProvider.getInstance().AD_GAME_ID
                        || data.getId() == RecommendGameProvider.getInstance().ADMOB_GAME_ID
                        || data.getId() == RecommendGameProvider.getInstance().ADMOB_INTERSTITIAL_AD_GAME_ID;
                GameActivity.startGameFromActivity(activity, 8, data, hasAd);
            });
            nameText.setText(data.getName());
            ImageLoader.with(itemView.getContext()).load(data.getThumbnail()).placeholder(R.drawable.default_thumb).into(thumbnail);
        }
    }

}
