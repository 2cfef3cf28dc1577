/*
 * Shows a paged three-column grid of lighting wallpapers, fetched either from the general list
 * endpoint at 20 per page or, after a drawer label is chosen, from a per-category endpoint. Each
 * network page is merged into a locally stored list, which is also the offline source: if the
 * first general page fails with a network error, pages are sliced from that store instead.
 * pageIndex, usingCache and isCategoryMode are shared state that requestData, showData, onRefresh
 * and onLoadMore read and update in turn. A preview launch sets pendingItemClick so onResume can
 * re-read the unlocked id set and clear the lock on the tapped item.
 */
package app.game.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.LightingAdapter;
import app.wallpaper.core.cache.LightingItemListToken;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.live.core.widget.GridSpacingDecoration;
import app.wallpaper.live.core.widget.LoadMoreHelper;
import app.wallpaper.live.core.widget.PreloadScrollListener;
import app.wallpaper.core.viewmodel.DrawerLabelViewModel;

import security.mobo.security.SecurityMgr;

public class LightingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    /**
     * Read from the arguments in onActivityCreated before the adapter is built, because the
     * adapter receives its negation.
     */
    public boolean isVipUser = false;

    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;

    public LightingAdapter adapter;
    /**
     * Number of pages shown so far; requests ask for pageIndex + 1, and showData advances it only
     * after a non-empty page.
     */
    public int pageIndex = 0;

    // 分类筛选
    public boolean isCategoryMode = false;
    /**
     * Label id sent to the category endpoint; only used while isCategoryMode is true, and nothing
     * in this class sets that flag back to false.
     */
    public int categoryId = 0;

    /**
     * True once the first page came from the local store; onLoadMore then slices further pages
     * from that store instead of calling the network, until onRefresh or a label choice clears it.
     */
    public boolean usingCache = false;
    public ImageView feedUpButton;

    /**
     * Adapter position of the last tapped item, read back in onResume to update that row.
     */
    public int clickedPosition;
    // 等 Activity 返回后再修改列表
    public boolean pendingItemClick = false;
    // 已解锁的 id
    public Set<Integer> unlockedIds;

    /**
     * A first-page failure falls back to the locally stored list only when isNetworkError is true, and
     * the category path always passes false. Without a fallback the fail view is shown and
     * pull-to-refresh is re-enabled so the user can retry. Later pages only flag the load error on
     * the list.
     */
    public void handleLoadError(final Throwable t, final boolean isNetworkError) {
        if (pageIndex == 0) {
            List<LightingWallpaperItem.DataBean> cachedItems = isNetworkError ? getCachedPage(pageIndex) : null;
            if (CollectionUtils.isEmpty(cachedItems)) {// 读取缓存失败
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            } else {
                usingCache = true;
                showData(cachedItems);
            }
        } else {// 加载分页数据失败
            // pageIndex is not advanced here, so the next load-more asks for the same page again.
            recyclerView.setLoadError(true);
        }
    }

    /**
     * Merges a page into the stored list: an item found by indexOf, that is by DataBean equality,
     * is replaced in place and any other is appended, so stored order follows first appearance and
     * getCachedPage slices keep that order.
     */
    public void saveToCache(final List<LightingWallpaperItem.DataBean> newList) {
        List<LightingWallpaperItem.DataBean> currentList = WallpaperPrefs.getInstance().getLightingLocalData();
        // 如果网络数据均失败(返回一个空列表)，或者当前列表为空，直接返回
        if (CollectionUtils.isEmpty(currentList) || CollectionUtils.isEmpty(newList)) return;

        // 根据新返回的数据修改当前列表，并保存
        for (LightingWallpaperItem.DataBean newItem : newList) {
            int index = currentList.indexOf(newItem);
            if (index > -1) {
                currentList.set(index, newItem);
            } else {
                currentList.add(newItem);
            }
        }
        WallpaperPrefs.getInstance().saveLightingLocalData(currentList);
    }

    /**
     * Fed by the drawer label LiveData; labels of any other w_type are ignored, as are selections
     * while the list view was never built, as when storage was not mounted.
     */
    public void onCategorySelected(DrawerLabelBean.DataBean label) {
        // 处理标签页点击
        if ("lighting".equals(label.getW_type())) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                // 清空现有数据
                adapter.setItems(Collections.emptyList());
                // 重置分页状态
                pageIndex = 0;
                // Category results always come from the network, so cache mode is switched off.
                usingCache = false;
                isCategoryMode = true;
                categoryId = label.getCate_id();
                label.getCate_name()
                        .toLowerCase()
                        .replace(' ', '_');
                // Clears the end-of-list flag an earlier empty page may have set, so load-more
                // works again for the new category.
                recyclerView.setHasLoadAll(false);

                // 重新加载数据
                requestData();
            }
        }
    }

    /**
     * Requests page pageIndex + 1, since the server counts pages from 1, on the endpoint the
     * current mode selects; every callback ends in showData or handleLoadError.
     */
    public final void requestData() {
        if (isCategoryMode) {
            // 发起分类分页请求
            SameTypeRequest.getRequestSameType(getContext(), categoryId, pageIndex + 1, new CommonCallback() {
                @Override
                public void onResponse(@Nullable Object result) {
                    ListResponse response = (ListResponse) result;
                    if (response != null) {
                        List<SameBean> sameBeans = response.getData();
                        List<LightingWallpaperItem.DataBean> newItems = null;
                        // A null data field leaves newItems null. saveToCache then does nothing,
                        // and showData treats it as an empty page, which ends paging.
                        if (sameBeans != null) {
                            newItems = new ArrayList<>();
                            // Category entries are copied field by field into the grid's item
                            // type; the lock flag set here is overwritten in showData from
                            // unlockedIds.
                            for (SameBean data : sameBeans) {
                                LightingWallpaperItem.DataBean item = new LightingWallpaperItem.DataBean();
                                item.setId(data.getId());
                                item.setPreview(data.getPreview());
                                item.setThumbnail(data.getThumbnail());
                                item.setLock(data.isHasLock());
                                item.setTitle(data.getTitle());
                                item.setIs_free(data.getIs_free());
                                newItems.add(item);
                            }
                        }
                        saveToCache(newItems);
                        showData(newItems);
                    } else {
                        // 处理请求失败的逻辑
                        handleLoadError(new Throwable(), false);
                    }
                }

                @Override
                public void onFailure(Throwable t, final boolean isNetworkError) {
                    handleLoadError(t, false);
                }
            });
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("packageName", getContext().getPackageName());
            params.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
            // Page size 20 matches the slice size used by getCachedPage, so network and cached
            // pages line up.
            params.put("pageSize", Integer.toString(20));
            params.put("page", Integer.toString(pageIndex + 1));
            params.put("tm", "" + System.currentTimeMillis());
            // The sign entry is added only after mdEncryption has been given the map holding the
            // other five entries.
            params.put("sign", SecurityMgr.mdEncryption(getContext(), params));

            EventTracker.getInstance().logEvent("live_request_times");
            RetrofitNetwork.INSTANCE.getRequest()
                    .getLightingWallpaper(params)
                    .enqueue(new CommonCallback() {
                        @Override
                        public void onResponse(@Nullable Object result) {
                            LightingWallpaperItem response = (LightingWallpaperItem) result;
                            // A non-zero ret counts as failure and passes isNetworkError false, so page
                            // 0 shows the fail view instead of the cache.
                            if (response.getRet() != 0) {
                                // 处理请求失败的逻辑
                                handleLoadError(new Throwable(), false);
                            } else {
                                List<LightingWallpaperItem.DataBean> newList = response.getData();
                                saveToCache(newList);
                                showData(newList);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, final boolean isNetworkError) {
                            // Passes the callback's isNetworkError through; this is the only call
                            // that can let page 0 fall back to the stored list.
                            handleLoadError(t, isNetworkError);
                        }
                    });
        }
    }

    public final void showData(List<LightingWallpaperItem.DataBean> newList) {
        if (newList == null) {
            newList = Collections.emptyList();
        }
        // Lock flags are always recomputed from unlockedIds, replacing whatever the source
        // returned.
        for (LightingWallpaperItem.DataBean item : newList) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }

        // The first page also ends the loading and refresh states and replaces the grid contents;
        // later pages append.
        if (pageIndex == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            // 如果是第一分页，直接设置Items
            adapter.setItems(newList);
        } else {
            // 如果是其他分页，增加Items
            adapter.addItems(newList);
        }
        // An empty page marks the end of the list and leaves pageIndex unchanged.
        if (newList.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyMoreFinish(newList.size());
        // Example: a 20-item first page moves pageIndex from 0 to 1, so the next request asks for
        // page 2.
        if (newList.size() > 0) {
            pageIndex++;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从 Arguments 中获取是否为 VIP 用户
        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }
        // Views are looked up only when external storage is mounted, matching the layout
        // onCreateView chose; otherwise the view fields stay null and only the label observer
        // below is registered.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until showData or handleLoadError turns it on for the
            // first page.
            refreshLayout.setEnabled(false);
            recyclerView = findViewById(R.id.rv_lighting);
            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            findViewById(R.id.tv_reload).setOnClickListener(this);
            feedUpButton = findViewById(R.id.feed_up);
            feedUpButton.setOnClickListener(this::onClick);

            findViewById(R.id.rv_lighting).setOnTouchListener(new FeedTouchListener(this));

            adapter = new LightingAdapter(getContext(), !isVipUser);
            adapter.itemClickListener = this::onItemClick;
            recyclerView.addItemDecoration(new GridSpacingDecoration(MyApp.getInstance()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.addOnScrollListener(new PreloadScrollListener(new LoadMoreHelper("")));
            recyclerView.addOnScrollListener(new ScrollVisibilityListener(this));

            // Loaded before the first request because showData reads it for every item.
            unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("lt_unlock_ids"));

            // 本地没有缓存时，读取内置的加密列表
            if (CollectionUtils.isEmpty(WallpaperPrefs.getInstance().getLightingLocalData())) {
                // 带有完整信息的列表属于全量数据，存给缓存
                String content = WallpaperUtils.readAssetFile(getContext(), "lighting_list.json");
                List<LightingWallpaperItem.DataBean> assetList;
                String decrypted;
                try {
                    decrypted = WallpaperUtils.decrypt(content, "140b41b22a29beb4", "4bae311a77294fb4");
                } catch (Exception e) {
                    e.printStackTrace();
                    decrypted = null;
                }
                // A decryption failure leaves decrypted null, so assetList is empty and the store
                // is not seeded.
                if (decrypted != null) {
                    assetList = new Gson().fromJson(decrypted, new LightingItemListToken().getType());
                } else {
                    assetList = new ArrayList<>();
                }

                if (!CollectionUtils.isEmpty(assetList)) {
                    WallpaperPrefs.getInstance().saveLightingLocalData(assetList);
                }
            }
            // Without a network the fail view appears at once and no request is made; the reload
            // button retries.
            if (WallpaperUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                requestData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
            registerReceiver(new PreviewStateReceiver());
        }

        // Obtained from the activity's scope, so it is the same DrawerLabelViewModel instance
        // other users in that activity see; with storage unmounted, onCategorySelected then does
        // nothing.
        DrawerLabelViewModel viewModel = ViewModelProviders.of(getActivity()).get(DrawerLabelViewModel.class);
        viewModel.getDrawerLabel().observe(this, this::onCategorySelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                // Shows the loading view, then reloads from page 0 in the current mode.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.feed_up:
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                    feedUpButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_lighting, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging but keeps isCategoryMode and categoryId, so a refresh after choosing a
        // label reloads that category.
        pageIndex = 0;
        usingCache = false;
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored unlocked ids on return from the preview and unlocks the tapped row
        // only if its id is now in the set.
        if (pendingItemClick) {
            pendingItemClick = false;
            try {
                LightingWallpaperItem.DataBean clicked = adapter.getItem(clickedPosition);
                if (clicked == null) {
                    return;
                }
                unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("lt_unlock_ids"));
                if (unlockedIds.contains(clicked.getId())) {
                    clicked.setLock(false);
                    recyclerView.notifyItemUpdated(clickedPosition);
                }
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onItemClick(int itemPosition, int dataPosition, LightingWallpaperItem.DataBean item) {
        if (item == null) {
            return;
        }
        // itemPosition is kept to refresh the row later, while dataPosition is what the preview
        // receives.
        clickedPosition = itemPosition;
        if (item.hasLock()) {
            EventTracker.getInstance().logEvent("live_thumb_lock_click");
        } else {
            EventTracker.getInstance().logEvent("live_thumb_unlocked_click");
        }
        LightingPreViewActivity.launch(this, 8, dataPosition, item);
        // Set after launching so the next onResume refreshes this item's lock state.
        pendingItemClick = true;
    }

    @Override
    public void onLoadMore() {
        // In cache mode pages come from the stored list by pageIndex, with no network call.
        if (usingCache) {
            showData(getCachedPage(pageIndex));
        } else {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null until onActivityCreated has built the views, and the event is only
        // logged when the grid has items.
        if (isVisibleToUser && adapter != null) {
            if (adapter.getItemCount() > 0) {
                EventTracker.getInstance().logEvent("live_list_page_show");
            }
        }
    }

    /**
     * Returns a 20-item slice of the stored list for a 0-based page. Example with 45 stored items:
     * page 1 gives items 20 to 39, page 2 gives 40 to 44, and page 3 starts at 60 and returns an
     * empty list, which showData treats as the end.
     */
    public final List<LightingWallpaperItem.DataBean> getCachedPage(int page) {
        List<LightingWallpaperItem.DataBean> allData = WallpaperPrefs.getInstance().getLightingLocalData();
        page = page * 20;
        if (!CollectionUtils.isEmpty(allData) && page < allData.size()) {
            int end = page + 20;
            // subList returns a view backed by the list just read, not a copy.
            return allData.subList(page, end > allData.size() ? allData.size() : end);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Reads the preview setting as a boolean extra, defaulting to false when absent, applies it to
     * the adapter and reloads from page 0 so the grid redraws.
     */
    public class PreviewStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShow = intent.getBooleanExtra("feed_show_preview_value", false);
            if (adapter != null) {
                adapter.showOverlay = isShow;
                onRefresh();
            }
        }
    }

}
