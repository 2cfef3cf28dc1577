/*
 * Shows at most six games in a horizontal strip, with the sixth cell labelled "more" for the full
 * list. It extends BaseListAdapter without type arguments, so items holds raw objects and every
 * read casts to GameListBean. The owning section holder sets the game field to its section on each
 * bind, and both tap paths pass that section, the fragment and showAll to GameListActivity. The
 * cell position is stored as a keyed tag on the image so the click handler can find the tapped
 * item.
 */
package app.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.image.loader.ImageLoader;
import app.wallpaper.core.cache.RecommendGameProvider;

public class GameImageAdapter extends BaseListAdapter {
    public boolean showAll;
    public Fragment fragment;
    public GameBean game;

    public GameImageAdapter(boolean showAll, Fragment fragment,boolean is3D_flag) {
        this.showAll = showAll;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Caps the strip at six: with 10 items this returns 6, with 4 items it returns 4.
        if (itemCount > 6) {
            return 6;
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GameImageHolder gameImageHolder = (GameImageHolder) viewHolder;
        // The tag is keyed by a view id so it does not clash with other tags on the image; onClick
        // reads it back under the same key.
        gameImageHolder.image.setTag(R.id.iv_image, position);
        // "More" shows only on the last cell of a full strip. With 10 items the count is 6, so
        // position 5 shows it and positions 0 to 4 hide it. With 5 items no cell shows it. Exactly
        // 6 items also show it on position 5.
        if (GameImageAdapter.this.getItemCount() < 6 || position != GameImageAdapter.this.getItemCount() - 1) {
            gameImageHolder.moreText.setVisibility(View.GONE);
        } else {
            gameImageHolder.moreText.setVisibility(View.VISIBLE);
        }
        GameListBean data = (GameListBean) GameImageAdapter.this.items.get(position);
        if (data != null) {
            // The badge is reset before the id checks because holders are recycled across
            // positions.
            gameImageHolder.adBadge.setVisibility(View.GONE);
            if (data.getId() == RecommendGameProvider.getInstance().AD_GAME_ID) {
                gameImageHolder.adBadge.setVisibility(View.VISIBLE);
            } else if (data.getId() == RecommendGameProvider.getInstance().ADMOB_GAME_ID) {
                gameImageHolder.adBadge.setVisibility(View.VISIBLE);
            } else if (data.getId() == RecommendGameProvider.getInstance().ADMOB_INTERSTITIAL_AD_GAME_ID) {
                gameImageHolder.adBadge.setVisibility(View.VISIBLE);
            }
            gameImageHolder.nameText.setText(data.getName());
            ImageLoader.with(gameImageHolder.itemView.getContext()).load(data.getThumbnail()).placeholder(R.drawable.default_thumb).into(gameImageHolder.image);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_image, viewGroup, false);
        return new GameImageHolder(itemView);
    }

    public class GameImageHolder extends RecyclerView.ViewHolder {
        public ImageView h5Image;
        public ImageView adBadge;
        public TextView moreText;
        public TextView nameText;
        public ImageView image;

        public GameImageHolder(@NonNull View view) {
            super(view);
            h5Image = view.findViewById(R.id.iv_h5);
            adBadge = view.findViewById(R.id.iv_ads);
            moreText = view.findViewById(R.id.tv_more);
            nameText = view.findViewById(R.id.tv_name);
            image = view.findViewById(R.id.iv_image);
            image.setOnClickListener(this::onClick);
        }

        public void onClick(View view) {
            // The position was stored under this key in onBindViewHolder, so it matches the cell
            // as last bound.
            int position = (Integer) view.getTag(R.id.iv_image);
            GameListBean data = (GameListBean) GameImageAdapter.this.items.get(position);
            if (data == null) {
                return;
            }
            // Ordinary cells launch with true and the tapped position; the "more" cell, the last
            // one of a full strip, launches with false.
            if (GameImageAdapter.this.getItemCount() < 6 || position != GameImageAdapter.this.getItemCount() - 1) {
                GameListActivity.launch(GameImageAdapter.this.fragment, 8, GameImageAdapter.this.game, true, position, GameImageAdapter.this.showAll);
            } else {
                GameListActivity.launch(GameImageAdapter.this.fragment, 8, GameImageAdapter.this.game, false, position, GameImageAdapter.this.showAll);
            }
        }
    }
}
