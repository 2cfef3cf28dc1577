/*
 * Lists game sections vertically; each row shows the section name, a "more" label and a horizontal
 * strip of that section's games. Every row holder creates its own GameImageAdapter and
 * LinearLayoutManager once, in its constructor. Binding then only swaps the strip's items and its
 * game field. Tapping "more" reads the row position from the label's tag, fetches that section and
 * opens GameListActivity for it. When ad cells are requested, they use the shared ad layout in Max
 * or Mobo holders.
 */
package app.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.List;

import app.home.decoration.SpaceItemDecoration;
import app.wallpaper.core.ads.AdSlots;

/**
 * Vertical list of game sections, each holding a horizontal strip of up to six games. The
 * constructor passes adEnabled as false, so the list never contains ad cells.
 */
public class GameSectionAdapter extends BaseAdAdapter<GameBean> {
    /**
     * This fragment supplies context and resources to every row, and the list screens are launched
     * from it.
     */
    public Fragment fragment;


    public GameSectionAdapter(Fragment fragment) {
        super(fragment.getContext(), false, AdSlots.settingNativeSlot, "game");
        this.fragment = fragment;
    }

    @Override
    public BaseAdAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_game_wallpaper, viewGroup, false);
        return new SectionHolder(itemView);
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
            return new BaseAdAdapter.MoboNativeAdHolder(itemView,1);
        }

        return new BaseAdAdapter.MoboNativeAdHolder(itemView,3);
    }

    @Override
    public int getAdInterval() {
        // The interval is a fixed 4, not read from resources.
        return 4;
    }

    public class SectionHolder extends BaseAdAdapter.BaseViewHolder {
        public TextView nameText;
        public TextView typeText;
        public TextView moreText;
        public ImageView labelImage;
        public RecyclerView recyclerView;
        public GameImageAdapter gameImageAdapter;
        public LinearLayoutManager layoutManager;

        public SectionHolder(View itemView) {
            super(itemView);
            this.typeText = itemView.findViewById(R.id.tv_type);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.moreText = itemView.findViewById(R.id.tv_more);
            this.labelImage = itemView.findViewById(R.id.iv_label);
            this.recyclerView = itemView.findViewById(R.id.recycler_view);
            // The label's tag holds the row position, written on each bind and read back in
            // onClick.
            this.moreText.setOnClickListener(this::onClick);
            this.layoutManager = new LinearLayoutManager(fragment.getContext());
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Each row gets its own strip adapter, so sections never share one item list.
            this.gameImageAdapter = new GameImageAdapter(false, fragment, false);
            // Spacing is 16dp converted to pixels with rounding: at density 2.75, 16 × 2.75 + 0.5
            // = 44.5, which the cast turns into 44. Fragment.getResources needs the fragment
            // attached, so rows must be created while it is.
            recyclerView.addItemDecoration(new SpaceItemDecoration((int) ((fragment.getResources().getDisplayMetrics().density * 16.0f) + 0.5f)));
            // The strip's size does not depend on its contents, which lets RecyclerView skip a
            // relayout of the strip when its items change.
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.setAdapter(this.gameImageAdapter);
        }

        public void onClick(View view) {
            // This is the row position that bind last stored on the label.
            int position = (Integer) view.getTag();
            GameBean sectionData = getItem(position);
            if (sectionData == null) {
                return;
            }
            // Opens the full list for the whole section, passing false and the row position.
            GameListActivity.launch(fragment, 8, sectionData, false, position, false);
        }

        @Override
        public void bind(int position) {
            // The tag is set before the null check, so the label always carries the current row
            // position.
            this.moreText.setTag(position);
            GameBean section = GameSectionAdapter.this.items.get(GameSectionAdapter.this.getDataIndex(position));
            if (section == null) {
                return;
            }
            GameImageAdapter gameImageAdapter = this.gameImageAdapter;
            if (gameImageAdapter == null) {
                // throw null raises a NullPointerException.
                throw null;
            }
            List<GameListBean> items = section.getItems();
            // Null items leave the strip empty.
            gameImageAdapter.items.clear();
            // Section games are copied into the strip's own list, so later changes to the
            // section's list only appear after the next bind. The full refresh follows because the
            // whole list was replaced.
            if (items != null) {
                gameImageAdapter.items.addAll(items);
            }
            gameImageAdapter.notifyDataSetChanged();
            // The strip's tap handlers pass this section on to GameListActivity.
            gameImageAdapter.game = section;
            this.nameText.setText(section.getCate_name());
        }
    }

}
