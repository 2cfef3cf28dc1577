/*
 * Shows a paged three-column grid of 3D wallpapers. Data comes from a signed, paged endpoint, or
 * from a per-category request once a "3d" drawer category is chosen. requestData asks for page +
 * 1, merges the result into the local wallpaper cache through saveToCache and passes it to
 * showData, which sets lock flags, replaces or appends adapter items and advances page. When the
 * first page fails on a network error, handleLoadError falls back to the cached list, and
 * onLoadMore then pages through that cache instead of the network. The cache is seeded from a
 * bundled asset when empty, and unlock state is read again from preferences when the preview
 * screen returns.
 */
package app.game.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.ConfigItem.DataBean.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem.DataBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.youth.banner.Banner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.banner.view.loader.BannerImageLoader;
import app.common.base.util.WallpaperUtils;
import app.home.adapter.WallpaperAdapter;
import app.wallpaper.core.cache.ThreeDItemListToken;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.live.core.dialog.LocalDataStore;
import app.wallpaper.core.viewmodel.DrawerLabelViewModel;
import app.wallpaper.live.core.widget.GridSpacingDecoration;
import app.wallpaper.live.core.widget.LoadMoreHelper;
import app.wallpaper.live.core.widget.PreloadScrollListener;

import security.mobo.security.SecurityMgr;

/**
 * The fragment is its own click, pull-to-refresh and load-more listener, but these are only
 * attached when the 3D layout was inflated; otherwise every view field stays null.
 */
public class ThreeDFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    public LocalDataStore sensorDialog; // 传感器错误提示框
    public SwipeRefreshLayout refreshLayout; // 下拉刷新布局
    public LoadMoreRecyclerView recyclerView; // 3D 列表
    public ImageView feedUpButton;
    public WallpaperAdapter adapter;
    public LinearLayout loadingLayout; // 加载数据中状态布局
    public LinearLayout failLayout; // 加载数据失败状态布局
    public FrameLayout includeLayout; // 奖励提示布局
    public View bannerView;
    /**
     * Ids from the "3d_unlock_ids" preference set. showData derives every item's lock flag from
     * it, so it must be loaded before any data arrives.
     */
    public Set<Integer> unlockedIds; // 已解锁的图片id


    public boolean isVipUser = false;

    public int loadState; // 加载数据的状态
    /**
     * Adapter position of the last tapped item, used after the preview returns to redraw or unlock
     * that cell.
     */
    public int clickedPosition; // 保存当前点击的图片索引

    /**
     * True once a failed first page was replaced by cached items; onLoadMore then reads later
     * pages from the cache, and onRefresh or a category change clears it.
     */
    public boolean usingCache = false; // 是否正在使用缓存进行展示

    /**
     * Zero-based count of pages shown so far. Requests ask for page + 1, and showData increments
     * it only on a non-empty page, so page 0 means the next result replaces the whole list.
     */
    public int page = 0;
    public boolean isCategoryMode = false; // 是否显示指定分类的壁纸
    public int categoryId = 0; // 当前的分类id
    /**
     * Set when the preview opens so that the next onResume checks unlock state exactly once.
     */
    public boolean awaitingPreview; // 是否等待预览界面返回

    /**
     * Applies the broadcast's boolean extra to the adapter overlay and reloads from the first page
     * so every cell redraws; it is ignored before the adapter exists.
     */
    public class PreviewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean value = intent.getBooleanExtra("feed_show_preview_value", false);
            if (adapter != null) {

                adapter.showOverlay = value;
                onRefresh();
            }
        }
    }

    /**
     * For the first page with fromCache set, it tries the first cached slice; for later pages it
     * only flags a load error on the list. The endpoint callback passes its isNetworkError flag
     * here as fromCache, while category and server-side failures pass false, so only network
     * failures can fall back to the cache.
     */
    public static void handleLoadError(ThreeDFragment fragment, Throwable e, boolean fromCache) {
        final int page = fragment.page;
        if (page == 0) {
            final List<DataBean> dataList = fromCache? fragment.getCachedPage(page) : null;
            if (CollectionUtils.isEmpty(dataList)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                // The fail layout appears only if the full-screen loader was showing, as on the
                // initial load or after tapping reload; a failed pull-to-refresh hides it and
                // keeps the current list.
                if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
                    fragment.failLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.failLayout.setVisibility(View.GONE);
                }
                fragment.loadingLayout.setVisibility(View.GONE);
            } else {
                // From here on, onLoadMore serves later pages from getCachedPage instead of
                // requesting them.
                fragment.usingCache = true;
                fragment.showData(dataList);
            }
        } else {
            fragment.recyclerView.setLoadError(true);
        }
    }

    /**
     * Merges fetched items into the stored list: an item that indexOf matches through DataBean
     * equals replaces the stored entry in place, any other is appended, and the whole list is
     * written back. Nothing is stored when either list is empty, so the cache only grows after
     * onActivityCreated has seeded it.
     */
    public static void saveToCache(ThreeDFragment fragment, List<ThreeDWallpaperItem.DataBean> newItems) {
        final List<DataBean> cached = WallpaperPrefs.getInstance().get3dLocalData();
        if (CollectionUtils.isEmpty(cached) || CollectionUtils.isEmpty(newItems)) {
            return;
        }
        // 更新原有缓存记录
        for (ThreeDWallpaperItem.DataBean item : newItems) {
            final int index = cached.indexOf(item);
            if (index > -1) {
                cached.set(index, item);
            } else {
                cached.add(item);
            }
        }
        WallpaperPrefs.getInstance().save3dLocalData(cached);
    }
    /**
     * Only ever makes the reward banner visible; it never hides it once shown.
     */
    public final void showRewardTip() {
        if (GrayStatus.tip_banner_show_control && WallpaperPrefs.getInstance().prefs.getBoolean("has_watched_reward", false) && !WallpaperUtils.isVipUser()) {
            includeLayout.setVisibility(View.VISIBLE);
        }
    }
    public final void requestData() {
        if (isCategoryMode) {
            // The server pages are one-based, hence page + 1. Failures here pass false, so
            // category loads never fall back to the cache.
            SameTypeRequest.getRequestSameType(getContext(), categoryId, page + 1, new CommonCallback<ListResponse<SameBean>>() {
                @Override
                public void onFailure(Throwable e, boolean isNetworkError) {
                    handleLoadError(ThreeDFragment.this, e, false);
                }

                @Override
                public void onResponse(ListResponse<SameBean> response) {
                    if (response != null) {
                        List<SameBean> sameBeans = response.getData();
                        // A response with null data leaves dataList null; showData treats that as
                        // an empty page and marks the list fully loaded.
                        List<DataBean> dataList = null;
                        if (sameBeans != null) {
                            dataList = new ArrayList<>();
                            for (SameBean sameBean : sameBeans) {
                                DataBean dataItem = new DataBean();
                                dataItem.setId(sameBean.getId());
                                dataItem.setPictures(sameBean.getPictures());
                                dataItem.setThumbnail(sameBean.getThumbnail());
                                dataItem.setLock(sameBean.isHasLock());
                                dataItem.setTitle(sameBean.getTitle());
                                dataItem.setIs_free(sameBean.getIs_free());
                                dataList.add(dataItem);
                            }
                        }
                        saveToCache(ThreeDFragment.this, dataList);
                        showData(dataList);
                    } else {
                        handleLoadError(ThreeDFragment.this, new Throwable(), false);
                    }
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("packageName", getContext().getPackageName());
            params.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
            // Twenty items per page, the same size getCachedPage uses to slice the cache.
            params.put("pageSize", Integer.toString(20));
            params.put("page", Integer.toString(page + 1));
            // The timestamp is put in the map before signing so the sign covers it; sign has to be
            // added last because it is computed over the entries already present.
            params.put("tm", System.currentTimeMillis() + "");
            params.put("sign", SecurityMgr.mdEncryption(getContext(), params));

            // 请求次数统计
            EventTracker.getInstance().logEvent("d3_request_times");
            RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).enqueue(new CommonCallback<ThreeDWallpaperItem>() {
                @Override
                public void onFailure(Throwable e, boolean isNetworkError) {
                    handleLoadError(ThreeDFragment.this, e, isNetworkError);
                }

                @Override
                public void onResponse(ThreeDWallpaperItem response) {
                    // A non-zero ret is handled like a non-network failure, so it never falls back
                    // to the cache.
                    if (response.getRet() != 0) {
                        handleLoadError(ThreeDFragment.this, new Throwable(), false);
                    } else {
                        List<DataBean> dataList = response.getData();
                        saveToCache(ThreeDFragment.this, dataList);
                        showData(dataList);
                    }
                }
            });
        }
    }

    /**
     * Overwrites each item's lock flag from unlockedIds instead of keeping the server value, then
     * replaces the list on page 0 or appends otherwise. Example: a 20-item first page moves page
     * from 0 to 1, so the next load asks for page 2; an empty page sets the load-all flag and
     * leaves page unchanged.
     */
    public final void showData(List<DataBean> dataList) {

        if (dataList == null) {
            dataList = Collections.emptyList();
        }
        for (DataBean item : dataList) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(dataList);
        } else {
            adapter.addItems(dataList);
        }
        if (dataList.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        // Passes the arrived count so the list can end its load-more state.
        recyclerView.notifyMoreFinish(dataList.size());
        if (dataList.size() > 0) {
            page++;
        }
    }
    /**
     * Saves anchor as the position to redraw later, logs whether a locked or unlocked thumbnail
     * was tapped, and opens the preview with request code 8, which onActivityResult matches.
     */
    public void onItemClick(int anchor, int position, ThreeDWallpaperItem.DataBean item) {
        if (item == null) {
            return;
        }
        clickedPosition = anchor;
        if (item.hasLock()) {
            EventTracker.getInstance().logEvent("d3_thumb_lock_click");
        } else {
            EventTracker.getInstance().logEvent("d3_thumb_unlocked_click");
        }
        ThreeDPreViewActivity.start(this, 8, position, item);
        awaitingPreview = true;
    }

    /**
     * Returns the page-th 20-item slice of the stored list as a subList view. With 45 stored
     * items, page 1 gives indices 20 to 40 and page 2 gives 40 to 45. Page 3 starts at 60, past
     * the end, so it returns an empty list and showData then marks everything loaded.
     */
    public final List<DataBean> getCachedPage(int page) {
        List<DataBean> allItems = WallpaperPrefs.getInstance().get3dLocalData();
        int start = page * 20;
        if (!CollectionUtils.isEmpty(allItems) && start < allItems.size()) {
            int end = Math.min(allItems.size(), start + 20);
            return allItems.subList(start, end);
        }
        return Collections.emptyList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            isVipUser = args.getBoolean("is_vip_user");
        }


        // Must agree with onCreateView: without mounted storage the no-sdcard layout lacks these
        // views, so all setup is skipped and the fields stay null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until the first page either shows or fails.
            refreshLayout.setEnabled(false);
            recyclerView = findViewById(R.id.rv_3d);
            feedUpButton = findViewById(R.id.feed_up);
            feedUpButton.setOnClickListener(this);
            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            includeLayout = findViewById(R.id.include_layout);
            findViewById(R.id.tv_sensor_error).setOnClickListener(this);
            findViewById(R.id.tv_reload).setOnClickListener(this);

            showRewardTip();

            sensorDialog = new LocalDataStore(getContext());
            // The cast requires the host activity to be a FourDActivity.
            sensorDialog.onRateListener = () -> ((FourDActivity) getActivity()).showRatingDialog(true);

            findViewById(R.id.rv_3d).setOnTouchListener(new D3SlideTouchListener(this));

            adapter = new WallpaperAdapter(getContext(), !isVipUser);
            adapter.itemClickListener = this::onItemClick;
            recyclerView.addItemDecoration(new GridSpacingDecoration(MyApp.getApp()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.addOnScrollListener(new PreloadScrollListener(new LoadMoreHelper("")));
            recyclerView.addOnScrollListener(new ThreeDScrollListener(this));

            if (GrayStatus.pic_change_banner_show) {
                ConfigBean cfg = WallpaperPrefs.getInstance().getConfigItem();
                if (cfg != null) {
                    List<String> images = new ArrayList<>(3);
                    if (!TextUtils.isEmpty(cfg.getHomepage_thum_pic1())) {
                        images.add(cfg.getHomepage_thum_pic1());
                    }
                    if (!TextUtils.isEmpty(cfg.getHomepage_thum_pic2())) {
                        images.add(cfg.getHomepage_thum_pic2());
                    }
                    if (!TextUtils.isEmpty(cfg.getHomepage_thum_pic3())) {
                        images.add(cfg.getHomepage_thum_pic3());
                    }
                    // The click listener only opens a link for positions that have one; banner
                    // positions past the end of the links list do nothing.
                    if (!CollectionUtils.isEmpty(images)) {
                        bannerView = View.inflate(getContext(), R.layout.layout_banner_3d, null);
                        // Installs the banner as the list header and notifies position 0 so the
                        // wrapping adapter displays it.
                        recyclerView.wrapAdapter.headerView = bannerView;
                        recyclerView.wrapAdapter.notifyItemInserted(0);
                        Banner banner = bannerView.findViewById(R.id.banner);
                        banner.imageUrls = images;
                        banner.count = images.size();
                        banner.setImageLoader(new BannerItem(cfg));
                        List<String> links = new ArrayList<>(3);
                        if (!TextUtils.isEmpty(cfg.getHomepage_thum_link1())) {
                            links.add(cfg.getHomepage_thum_link1());
                        }
                        if (!TextUtils.isEmpty(cfg.getHomepage_thum_link2())) {
                            links.add(cfg.getHomepage_thum_link2());
                        }
                        if (!TextUtils.isEmpty(cfg.getHomepage_thum_link3())) {
                            links.add(cfg.getHomepage_thum_link3());
                        }
                        banner.listener = position -> {
                            if (position >= links.size()) {
                                return;
                            }
                            WallpaperUtils.openUrl(getContext(), links.get(position));
                        };
                        banner.start();
                    }
                }
            }

            // Loaded before any request starts, so showData can set lock flags from it.
            unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("3d_unlock_ids"));
            // Seeds the cache from the bundled encrypted asset only when no list is stored, giving
            // the cache fallback and the saveToCache merge a base to work from.
            if (CollectionUtils.isEmpty(WallpaperPrefs.getInstance().get3dLocalData())) {
                final Context context = getContext();
                String json = "";
                try (InputStream is = context.getAssets().open("threed_list.json")) {
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    json = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<DataBean> dataBeans = null;
                // A decryption failure leaves an empty list, so nothing is parsed or stored.
                try {
                    json = WallpaperUtils.decrypt(json, "YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_");
                } catch (Exception e) {
                    e.printStackTrace();
                    dataBeans = new ArrayList<>();
                }
                if (dataBeans == null) {
                    dataBeans = new Gson().fromJson(json, new ThreeDItemListToken().getType());
                }
                // Only a non-empty result is stored, so after a failed read the cache stays empty
                // and seeding runs again on the next creation.
                if (!CollectionUtils.isEmpty(dataBeans)) {
                    WallpaperPrefs.getInstance().save3dLocalData(dataBeans);
                }
            }

            // When offline at start, the fail layout shows and no request is made; the reload
            // button then starts the first request.
            if (WallpaperUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadState = 100001;
                requestData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                loadState = 100002;
            }

            registerReceiver(new ThreeDFragment.PreviewReceiver());
        }
        // Registered even without the 3D layout; onCategorySelected checks recyclerView for null
        // before acting.
        ViewModelProviders.of(getActivity()).get(DrawerLabelViewModel.class).getDrawerLabel().observe(this, this::onCategorySelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the preview started in onItemClick. The tapped cell is redrawn
        // and the reward tip is checked again against the current preference.
        if (requestCode == 8) {
            adapter.notifyItemChanged(clickedPosition);
            showRewardTip();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_up:
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                    feedUpButton.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_sensor_error:
                if (sensorDialog != null) {
                    sensorDialog.show();
                }
                break;
            case R.id.tv_reload:
                // Shows the full-screen loader first, so a failure on this reload brings the fail
                // layout back through handleLoadError.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout choice mirrors the storage check in onActivityCreated, which decides whether
        // any view is wired up.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_3d, container, false);
        }
        return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page without leaving category mode, so a refresh reloads the
        // selected category; page 0 makes showData replace the list.
        page = 0;
        usingCache = false;
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per preview. The unlock set is reloaded from preferences and the tapped item
        // is unlocked if its id is now listed; items are never relocked here, and any exception is
        // swallowed so resuming continues.
        if (awaitingPreview) {
            awaitingPreview = false;
            try {
                // 如果用户已解锁，更新列表
                DataBean item = adapter.getItem(clickedPosition);
                if (item == null) {
                    return;
                }
                unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("3d_unlock_ids"));
                if (unlockedIds.contains(item.getId())) {
                    item.setLock(false);
                    recyclerView.notifyItemUpdated(clickedPosition);
                }
            } catch (Throwable ignored) {

            }
        }
    }
    /**
     * Acts only on drawer labels of type "3d": it clears the grid, scrolls to the top and restarts
     * paging at page 0 in category mode with the chosen id. Before the 3D layout exists the
     * selection is ignored and not kept.
     */
    public void onCategorySelected(DrawerLabelBean.DataBean item) {
        if ("3d".equals(item.getW_type())) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                adapter.setItems(Collections.emptyList());
                page = 0;
                usingCache = false;
                isCategoryMode = true;
                categoryId = item.getCate_id();
                String categoryName = item.getCate_name().toLowerCase().replace(' ', '_');
                recyclerView.setHasLoadAll(false);
                requestData();
            }
        }
    }
    @Override
    public void onLoadMore() {
        // After a first-page failure the next slice comes from the local cache; otherwise it comes
        // from whichever source is active.
        if (usingCache) {
            showData(getCachedPage(page));
        } else {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The show event is logged only when the tab becomes visible with items already loaded.
        if (isVisibleToUser && adapter != null && adapter.getItemCount() > 0) {
            EventTracker.getInstance().logEvent("d3_list_page_show");
        }
    }

    /**
     * Captures the three configured thumbnail URLs at construction, plus a three-slot flag array.
     * An existing instance never sees later changes to the config.
     */
    public static class BannerItem extends BannerImageLoader {

        public String thumbPic1;
        public String thumbPic2;
        public String thumbPic3;
        public SparseBooleanArray thumbFlags;

        public BannerItem(ConfigBean configItem) {
            this.thumbPic1 = configItem.getHomepage_thum_pic1();
            this.thumbPic2 = configItem.getHomepage_thum_pic2();
            this.thumbPic3 = configItem.getHomepage_thum_pic3();
            this.thumbFlags = new SparseBooleanArray(3);
        }
    }
}
