/*
 * Pages a three-column grid of clock wallpapers from the network, 10 per request, and merges each
 * page into a list cached in WallpaperPrefs. Each item is marked locked unless its id is in the
 * stored unlock set. pageIndex counts pages already shown: loadClockList asks for page pageIndex +
 * 1, and a successful non-empty page advances it. Three paths call loadClockList: the first load
 * or reload button (loading view showing), pull-to-refresh (spinner showing) and load-more. The
 * failure handler uses whichever of these UI states is active to decide what to update. After an
 * item is opened for preview, onResume re-reads the unlock set and clears that tile's lock if its
 * id is now there.
 */
package app.game.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.ClockAdapter;
import app.wallpaper.core.cache.ClockItemListToken;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.live.core.widget.LoadMoreHelper;
import app.wallpaper.live.core.widget.PreloadScrollListener;

import security.mobo.security.SecurityMgr;

public class ClockFragment extends BaseFragment
        implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read only when the adapter is built, so it must be set before onActivityCreated to affect
     * the adapter.
     */
    public boolean vipUser = false;
    /**
     * Zero means nothing loaded yet; onRefresh and the reload button reset it so the next response
     * replaces the list instead of appending.
     */
    public int pageIndex = 0;
    public LoadMoreRecyclerView clockList;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public SwipeRefreshLayout refreshLayout;
    public ClockAdapter clockAdapter;
    public boolean pendingItemClick = false;
    public int clickedPosition;
    /**
     * Read in onResponse, so it must be filled before the first loadClockList call, which
     * onActivityCreated does.
     */
    public Set<Integer> unlockIds;

    /**
     * The request parameters are signed by SecurityMgr.mdEncryption only after every other
     * parameter is in the map, and the signature is added last. The sign value therefore covers
     * packageName, versionCode, pageSize, page and tm but not itself.
     */
    public final void loadClockList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(10));
        // The server page number is one-based: with pageIndex 0 the request asks for page "1", and
        // after two loaded pages it asks for page "3".
        params.put("page", Integer.toString(pageIndex + 1));
        params.put("tm", "" + System.currentTimeMillis());
        String sign = SecurityMgr.mdEncryption(getContext(), params);
        params.put("sign", sign);
        // request clock list
        EventTracker.getInstance().logEvent("clock_request_times");
        RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(params)
                .enqueue(new CommonCallback() {
                    @Override
                    public void onFailure(Throwable throwable, boolean isNetworkError) {
                        // The branch depends on which load is running. A visible loading view
                        // means a first load or reload, so the full fail page is shown. An active
                        // spinner means a pull-to-refresh, which is stopped. Otherwise it was a
                        // load-more, and the list footer shows the error.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            loadingLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.VISIBLE);
                        } else if (refreshLayout.isRefreshing()) {
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        } else {
                            clockList.setLoadError(true);
                        }
                    }

                    @Override
                    public void onResponse(Object result) {
                        ClockWallpaperResponse response = (ClockWallpaperResponse) result;
                        // A reply with a non-zero ret goes through the same failure branches as a
                        // network error, with isNetworkError false.
                        if (response.getRet() != 0) {
                            onFailure(new Throwable(), false);
                            return;
                        }

                        List<ClockWallpaperItem> items = response.getData();
                        // merge the fresh items into the locally cached list
                        WallpaperPrefs prefs = WallpaperPrefs.getInstance();
                        String cachedJson = prefs.prefs.getString("key_clock_local_data", null);
                        // Gson returns null when nothing is stored, so CollectionUtils.isEmpty
                        // skips the merge. The cache is updated here only if it already holds
                        // items.
                        List<ClockWallpaperItem> cachedItems = new Gson()
                                .fromJson(cachedJson, new ClockItemListToken(prefs).getType());
                        if (!CollectionUtils.isEmpty(cachedItems) && !CollectionUtils.isEmpty(items)) {
                            for (ClockWallpaperItem item : items) {
                                // Matching uses the item's equals. For example, cached [A, B] with
                                // fresh [B', C], where B' equals B, becomes [A, B', C].
                                int i = cachedItems.indexOf(item);
                                if (i > -1) {
                                    cachedItems.set(i, item);
                                } else {
                                    cachedItems.add(item);
                                }
                            }
                            WallpaperPrefs.getInstance().prefs.edit()
                                    .putString("key_clock_local_data", new Gson().toJson(cachedItems)).apply();
                        }

                        // A null data list becomes empty so the lock loop and size checks below
                        // run without null checks; an empty page then counts as the end of the
                        // list.
                        if (items == null) {
                            items = Collections.emptyList();
                        }
                        for (ClockWallpaperItem item : items) {
                            item.setHasLock(!unlockIds.contains(item.getId()));
                        }

                        // Page 0 ends the first load or refresh. It hides loading and fail views,
                        // re-enables pull-to-refresh, turns on auto load-more and replaces the
                        // adapter contents. Later pages are appended.
                        if (pageIndex == 0) {
                            loadingLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.GONE);
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            clockList.setAutoLoadMoreEnable(true);
                            clockAdapter.setItems(items);
                        } else {
                            clockAdapter.addItems(items);
                        }
                        // no next page: empty result or the 30-item cap
                        if (items.size() == 0 || (GrayStatus.wallpaper_number30 && clockAdapter.dataList.size() == 30)) {
                            // With the flag set, three full pages of 10 reach 30 items and stop
                            // further loading. Without it, loading continues until a page comes
                            // back empty.
                            clockList.setHasLoadAll(true);
                        } else {
                            clockList.notifyMoreFinish(items.size());
                        }
                        // An empty page leaves pageIndex unchanged, so the same page number is
                        // requested again if loading is retried.
                        if (items.size() > 0) {
                            pageIndex++;
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The show event is logged only when the list already has items, so a visible but empty or
        // still-loading page is not counted.
        if (isVisibleToUser && clockAdapter != null && clockAdapter.getItemCount() > 0) {
            EventTracker.getInstance().logEvent("clock_list_page_show");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_clock, container, false);
        }
        return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Matches the layout choice in onCreateView; with the placeholder layout none of the clock
        // views exist, so setup stops here.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays disabled until the first page succeeds, which also keeps the
        // failure handler from treating the first load as a refresh.
        refreshLayout.setEnabled(false);

        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        clockList = findViewById(R.id.rv_clock);
        View reloadBtn = findViewById(R.id.tv_reload);
        reloadBtn.setOnClickListener(this);
        findViewById(R.id.rv_clock).setOnTouchListener(new ClockSlideTouchListener(this));

        clockAdapter = new ClockAdapter(getContext(), !vipUser);
        clockAdapter.itemClickListener = this::onItemClick;
        clockList.setHasFixedSize(true);
        clockList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        clockList.setAdapter(clockAdapter);
        clockList.setOnLoadMoreListener(this);
        clockList.addOnScrollListener(new PreloadScrollListener(new LoadMoreHelper("")));
        // Copied into a new HashSet so that later changes in preferences show up only when
        // onResume reloads it.
        unlockIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("clock_unlock_ids"));

        if (WallpaperUtils.isNetworkAvailable(getContext())) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadClockList();
        } else {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the load-all flag re-enables load-more after the list had reached its end, and
        // pageIndex 0 makes the response replace the list.
        pageIndex = 0;
        clockList.setHasLoadAll(false);
        loadClockList();
    }

    @Override
    public void onLoadMore() {
        loadClockList();
    }

    /**
     * Records the adapter position and sets pendingItemClick so onResume can refresh that tile's
     * lock state after the preview returns.
     */
    public void onItemClick(int adapterPosition, int position, ClockWallpaperItem item) {
        if (item == null) {
            return;
        }
        clickedPosition = adapterPosition;
        if (item.isHasLock()) {
            EventTracker.getInstance().logEvent("clock_thumb_lock_click");
        } else {
            EventTracker.getInstance().logEvent("clock_thumb_unlocked_click");
        }
        ClockPreviewActivity.start(this, 8, item);
        pendingItemClick = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume after an item click. It re-reads the stored unlock ids and
        // clears the lock on the clicked tile if its id is now present. Any throwable here, for
        // example from a position that no longer exists, is ignored.
        if (pendingItemClick) {
            pendingItemClick = false;
            try {
                ClockWallpaperItem currentItem = clockAdapter.getItem(clickedPosition);
                if (currentItem == null) {
                    return;
                }
                unlockIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("clock_unlock_ids"));
                if (unlockIds.contains(currentItem.getId())) {
                    currentItem.setHasLock(false);
                    clockList.notifyItemUpdated(clickedPosition);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // Reload resets paging like onRefresh but shows the loading view, so a failure lands
            // on the fail page rather than stopping a spinner.
            pageIndex = 0;
            clockList.setHasLoadAll(false);
            loadClockList();
        }
    }
}
