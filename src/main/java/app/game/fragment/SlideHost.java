/*
 * Loads 4K wallpapers page by page into a LoadMoreRecyclerView. Items come from a signed 4K list
 * request or, once a "4k" drawer label is chosen, from the same-type request for that category.
 * Both paths end in handleLoadError or showData, which share the page counter. page counts the
 * pages already shown, each request asks for page + 1, and only a non-empty page advances it.
 * Pull-to-refresh and the reload button reset page to 0, so showData then replaces the list. Lock
 * state comes from unlockedIds, which is read from prefs at start and again after each preview
 * returns.
 */
package app.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.FourKWallpaperAdapter;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.viewmodel.DrawerLabelViewModel;

import security.mobo.security.SecurityMgr;

/**
 * The 4K page: a vertical list of 4K wallpapers fetched 20 a page. Whether an item shows as locked
 * depends on the id set stored under "4k_unlock_ids".
 */
public class SlideHost extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public boolean isVipUser = false;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public FourKWallpaperAdapter adapter;
    /**
     * Pages already shown; each request asks for page + 1, and 0 tells handleLoadError and
     * showData that the result is a first page.
     */
    public int page = 0;
    /**
     * Adapter position of the last tapped row, kept for onActivityResult.
     */
    public int clickedPosition;
    /**
     * Ids stored under "4k_unlock_ids"; any item whose id is missing is marked locked.
     */
    public Set<Integer> unlockedIds;
    public boolean isCategoryMode = false;
    public int categoryId = 0;

    public SlideHost() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_4k, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isVipUser = args.getBoolean("is_vip_user");
        }
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Stays disabled until the first page or the first failure.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_4k);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        recyclerView.setOnTouchListener(new SlideTouchListener(this));

        // The adapter gets the negation of "is_vip_user", which is false when no arguments were
        // given, so in that case the adapter gets true.
        adapter = new FourKWallpaperAdapter(getContext(), !isVipUser);
        adapter.itemClickListener = this::onItemClick;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        // A fresh HashSet copy of the stored ids; onActivityResult replaces it after a preview.
        unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("4k_unlock_ids"));

        // With no network nothing is requested and pull-to-refresh stays disabled; loading then
        // starts from the reload button or from a chosen "4k" label.
        if (WallpaperUtils.isNetworkAvailable(getContext())) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            requestData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
        // The view model is scoped to the activity, so fragments of that activity share the same
        // label data; each value goes to onCategorySelected.
        ViewModelProviders.of(getActivity()).get(DrawerLabelViewModel.class).getDrawerLabel().observe(this, this::onCategorySelected);
    }

    /**
     * Requests page + 1 with signed parameters; sign must stay the last entry. Category mode maps
     * the category's SameBean items into 4K items.
     */
    public final void requestData() {
        if (isCategoryMode) {
            // Uses the same page numbering as the 4K list: after two shown pages it asks for page
            // 3 of categoryId.
            SameTypeRequest.getRequestSameType(getContext(), categoryId, page + 1, new CommonCallback<ListResponse<SameBean>>() {
                @Override
                public void onFailure(Throwable t, boolean isNetworkError) {
                    handleLoadError();
                }

                @Override
                public void onResponse(ListResponse<SameBean> response) {
                    // Each SameBean becomes a DataBean from its id, thumbnail and preview, so
                    // showData treats both sources the same; null data yields an empty page.
                    List<FourKWallpaperItem.DataBean> dataList = new ArrayList<>();
                    if (response.getData() != null) {
                        for (SameBean item : response.getData()) {
                            dataList.add(new FourKWallpaperItem.DataBean(item.getId(), item.getThumbnail(), item.getPreview()));
                        }
                    }
                    showData(dataList);
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        params.put("page", Integer.toString(page + 1));
        params.put("tm", System.currentTimeMillis() + "");
        params.put("sign", SecurityMgr.mdEncryption(getContext(), params));
        RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(params).enqueue(new CommonCallback<FourKWallpaperItem>() {
            @Override
            public void onFailure(Throwable t, boolean isNetworkError) {
                handleLoadError();
            }

            @Override
            public void onResponse(FourKWallpaperItem response) {
                // A non-zero ret counts as a failure even though the call itself succeeded.
                if (response.getRet() != 0) {
                    handleLoadError();
                } else {
                    showData(response.getData());
                }
            }
        });
    }

    /**
     * A failed first page shows the fail layout when the loading layout was up (a failed
     * pull-to-refresh keeps the list); a later page flags the load error on the list.
     */
    public final void handleLoadError() {
        // Rows already shown stay; page is not advanced, so a retried load-more asks for the same
        // page again.
        if (page > 0) {
            recyclerView.setLoadError(true);
            return;
        }
        // After a first-page failure pull-to-refresh is enabled, which gives the user a way to
        // retry.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            failLayout.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Page 0 replaces the list, later pages append; an empty page ends paging.
     */
    public final void showData(List<FourKWallpaperItem.DataBean> dataList) {
        if (dataList == null) {
            dataList = Collections.emptyList();
        }
        for (FourKWallpaperItem.DataBean item : dataList) {
            // e.g. with unlockedIds {5}, item 5 is shown unlocked and item 6 locked.
            item.setHasLock(!unlockedIds.contains(item.getId()));
        }
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            // Automatic load-more is switched on only once a first page has arrived.
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(dataList);
        } else {
            adapter.addItems(dataList);
        }
        if (dataList.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        // The list is told how many rows arrived, which is 0 on an empty page.
        recyclerView.notifyMoreFinish(dataList.size());
        // e.g. page 2 with 20 items moves page to 3, so the next load asks for 4; an empty reply
        // leaves page at 3.
        if (dataList.size() > 0) {
            page++;
        }
    }

    public void onItemClick(int anchor, int position, FourKWallpaperItem.DataBean item) {
        // anchor is remembered for the row refresh and position goes to the preview; request code
        // 8 is what onActivityResult checks.
        clickedPosition = anchor;
        FourKPreViewActivity.startFromFragment(this, 8, position, item);
    }

    /**
     * The preview may have unlocked the clicked item, so its row is refreshed from the stored ids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result code, so the row is recomputed whether or not the preview unlocked
        // anything.
        if (requestCode == 8) {
            unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("4k_unlock_ids"));
            FourKWallpaperItem.DataBean item = adapter.getItem(clickedPosition);
            item.setHasLock(!unlockedIds.contains(item.getId()));
            recyclerView.notifyItemUpdated(clickedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // Showing the loading layout first means a failure of this reload brings the fail
            // layout back in handleLoadError.
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page and the load-all flag makes showData replace the list and lets paging
        // resume; category mode is kept.
        page = 0;
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onLoadMore() {
        requestData();
    }

    /**
     * Only "4k" labels apply; category mode then stays on for refreshes and later pages.
     */
    public void onCategorySelected(DrawerLabelBean.DataBean item) {
        if ("4k".equals(item.getW_type()) && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // The list and page are cleared before the request, so the category's first page
            // replaces the 4K items instead of being appended to them.
            adapter.setItems(Collections.emptyList());
            page = 0;
            isCategoryMode = true;
            categoryId = item.getCate_id();
            recyclerView.setHasLoadAll(false);
            requestData();
        }
    }
}
