/*
 * Shows wallpaper categories in three horizontal rows (3D, lighting and 4K), each backed by its
 * own CategoryAdapter, and loads them with a single category request whose result goes to
 * DrawerLabelCallback. onCreateView and onActivityCreated both check external storage. When
 * storage is missing, a placeholder layout is shown and no views are wired. When the network is
 * down, the fail layout is shown, and its reload button sends the same request later. A tapped
 * category is published through an activity-scoped DrawerLabelViewModel, so other screens of the
 * same activity observing it receive the choice.
 */
package app.game.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.CategoryAdapter;
import app.wallpaper.core.viewmodel.DrawerLabelViewModel;

public class CategoryFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public static final String TAG = CategoryFragment.class.getSimpleName();
    public DrawerLabelViewModel viewModel;
    public FourDActivity activity;
    public RecyclerView recycler3d;
    public RecyclerView recyclerLighting;
    public RecyclerView recycler4k;
    public CategoryAdapter adapter3d;
    public CategoryAdapter adapterLighting;
    public CategoryAdapter adapter4k;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public TextView title3d;
    public TextView titleLighting;
    public TextView title4k;

    /**
     * Set in onStop and consumed by the next visible hint, so the first becoming-visible after a
     * stop returns early and resets the flag.
     */
    public boolean returnedFromStop = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than the fragment, so every fragment asking for
        // DrawerLabelViewModel on this activity shares this instance and its drawerLabel.
        viewModel = ViewModelProviders.of(getActivity()).get(DrawerLabelViewModel.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (returnedFromStop) {
                returnedFromStop = false;
                return;
            } else {
                if (adapter3d != null && adapter3d.getItemCount() > 0) {
                } else if (adapter4k != null && adapter4k.getItemCount() > 0) {
                } else if (adapterLighting != null && adapterLighting.getItemCount() > 0) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen by external storage state, and onActivityCreated repeats the check
        // so that it only looks up views that belong to fragment_category.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_category, container, false);
        }
        return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.getBoolean("is_vip_user");
        }
        boolean sdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Assigned before the storage check, so activity is set even when the placeholder layout
        // is showing.
        activity = (FourDActivity) getActivity();
        // Without mounted storage the placeholder layout is in place, so none of the category
        // views, adapters or requests are set up, and the fields stay null.
        if (!sdCardMounted) {
            return;
        }
        recycler3d = findViewById(R.id.rv_3d);
        recyclerLighting = findViewById(R.id.rv_lighting);
        recycler4k = findViewById(R.id.rv_4k);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        title3d = findViewById(R.id.title_3d);
        titleLighting = findViewById(R.id.title_lighting);
        title4k = findViewById(R.id.title_4k);
        View reloadBtn = findViewById(R.id.tv_reload);
        reloadBtn.setOnClickListener(this);
        adapter3d = new CategoryAdapter(getContext(), false);
        adapter3d.itemClickListener = this::onCategoryClick;
        adapterLighting = new CategoryAdapter(getContext(), false);
        adapterLighting.itemClickListener = this::onCategoryClick;
        adapter4k = new CategoryAdapter(getContext(), false);
        adapter4k.itemClickListener = this::onCategoryClick;
        setupRecycler(recycler3d, adapter3d);
        setupRecycler(recyclerLighting, adapterLighting);
        setupRecycler(recycler4k, adapter4k);
        // Only the loading view is shown while the request runs; the no-network case goes straight
        // to the fail layout so the user can retry with tv_reload.
        if (WallpaperUtils.isNetworkAvailable(getContext())) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
        } else {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives each row a horizontal LinearLayoutManager and attaches the adapter, so the three rows
     * scroll sideways independently. Any adapter passed through here gets onCategoryClick as its
     * click listener.
     */
    public final void setupRecycler(RecyclerView recycler, CategoryAdapter adapter) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        adapter.itemClickListener = this::onCategoryClick;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_reload) {
            // Reload skips the network check and always shows loading and sends a fresh request,
            // with a new DrawerLabelCallback each time.
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
        }
    }

    /**
     * A non-null bean is set on the shared drawerLabel LiveData so its observers see the chosen
     * category. A null bean instead replaces drawerLabel with a fresh, empty MutableLiveData and
     * sets no value.
     */
    public final void onCategoryClick(int adapterPosition, int position, DrawerLabelBean.DataBean dataBean) {
        if (dataBean == null) {
            viewModel.drawerLabel = new MutableLiveData<>();
        }
        if (dataBean != null) {
            viewModel.drawerLabel.setValue(dataBean);
        }
        if (dataBean != null) {
            dataBean.getCate_name().toLowerCase().replace(" ", "_");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        returnedFromStop = true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
