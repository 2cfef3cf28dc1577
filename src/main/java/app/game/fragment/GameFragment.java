/*
 * Builds the game tab: a RecyclerView of game sections fed by GameSectionAdapter, a GameHeaderView
 * for a pushed game, and loading and failure layouts. onActivityCreated wires the views and, when
 * a network is available, calls loadGames. loadGames posts a signed parameter map through
 * RetrofitNetwork and passes the result through addMyGame and then showGames; on failure it falls
 * back to the list held by GameCache. The reload button and pull-to-refresh both reset that cache
 * before loading again. When the page turns visible with game_first_push set, the push category is
 * requested, and showPushedGame fills the header, which opens the game with request code 8.
 */
package app.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.GameSectionAdapter;
import app.wallpaper.core.cache.GameCache;
import app.wallpaper.core.cache.RecommendGameProvider;
import app.wallpaper.core.main.data.event.EventTracker;
import app.game.fragment.GameHeaderView;

import security.mobo.security.SecurityMgr;

public class GameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public GameSectionAdapter gameAdapter;
    public RecyclerView recyclerView;
    public GameHeaderView header;
    public TextView reloadButton;
    public LinearLayout failLayout;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    /**
     * Game shown in the header; stays null until showPushedGame sets it, and a header click does
     * nothing while it is null.
     */
    public GameListBean currentGame = null;
    /**
     * Read from the is_vip_user argument in onActivityCreated; stays false when the fragment has
     * no arguments.
     */
    public boolean isVipUser = false;

    public GameFragment() {
    }

    // Shows the pushed game at the given index in the header and remembers it as pushed
    public static void showPushedGame(GameFragment fragment, List list, List pushKeys, int index) {
        // Views may only be changed on the main thread, so all work is posted there; index must be
        // within list and getActivity must be non-null at call time. The id is appended to the
        // caller's own pushKeys list before that list is handed to GameCache.
        fragment.getActivity().runOnUiThread(() -> {
            fragment.currentGame = (GameListBean) list.get(index);
            fragment.header.reset();
            fragment.header.showSelectedGame(fragment.currentGame.getThumbnail(), fragment.currentGame.getName());
            pushKeys.add(Integer.valueOf(fragment.currentGame.getId()));
            GameCache.getInstance().savePushKeys(pushKeys);
            GameCache.getInstance().saveFlag("game_first_push", false);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }
        // When external storage is not mounted the method returns before any view is looked up or
        // listener set, so every view field stays null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        recyclerView = findViewById(R.id.rv_game);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until showGames or the failure callback of loadGames turns it
        // on, so a swipe cannot start a second request during the first load.
        refreshLayout.setEnabled(false);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);
        header = new GameHeaderView(getContext());
        ((ViewGroup) findViewById(R.id.fl_game_header)).addView(header);
        gameAdapter = new GameSectionAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setAdapter(gameAdapter);

        // Request code 8 is the one onActivityResult checks to reload the list after the game
        // screen returns.
        header.onGameClick = () -> {
            if (currentGame != null) {
                GameActivity.startGameFromFragment(this, 8, currentGame, false);
            }
        };

        // Loading is shown before loadGames because its failure path shows failLayout only while
        // loadingLayout is visible; with no network the failure layout appears and no request is
        // made until reload is tapped.
        if (WallpaperUtils.isNetworkAvailable(this.getContext())) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadGames();
        } else {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on return from a game opened with request code 8, and only while the
        // GrayStatus.game_detail_return_ads_control switch is on; resultCode and data are ignored.
        if (GrayStatus.game_detail_return_ads_control && requestCode == 8) {
            loadGames();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // Making loading visible here means a failed reload with no cached list ends on
            // failLayout again rather than on an empty screen.
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            WallpaperUtils.resetGameCache(getContext());

            loadGames();
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the reload button this leaves loadingLayout hidden, so if the request fails and
        // no cached list exists, onFailure keeps failLayout hidden and the adapter keeps its
        // current items.
        WallpaperUtils.resetGameCache(getContext());
        loadGames();
    }

    /**
     * Prepends a My Game section, mutating gameBeans in place; nothing is added when there are
     * neither recommended games nor preset entries.
     */
    public final void addMyGame(List<GameBean> gameBeans) {
        List<GameListBean> myGameListPreset = GameCache.getInstance().getMyGameListPreset();
        if (!CollectionUtils.isEmpty(myGameListPreset)) {
            // Stepping i back after a removal keeps the next element from being skipped: with ids
            // [-100, -101, 5], i=0 removes -100, i returns to 0, then -101 is removed, leaving
            // [5].
            for (int i = 0; i < myGameListPreset.size(); i++) {
                // ids of the recommended games, which are added again below
                if (myGameListPreset.get(i).getId() == -100
                        || myGameListPreset.get(i).getId() == -101
                        || myGameListPreset.get(i).getId() == -102) {
                    myGameListPreset.remove(i);
                    i--;
                }
            }
        }
        // Recommended games come first, in order 1 to 3, each only when the provider returns
        // non-null, followed by the remaining preset entries.
        List<GameListBean> myGames = new ArrayList<>();
        if (RecommendGameProvider.getInstance().getRecommendGame1() != null) {
            myGames.add(RecommendGameProvider.getInstance().getRecommendGame1());
        }
        if (RecommendGameProvider.getInstance().getRecommendGame2() != null) {
            myGames.add(RecommendGameProvider.getInstance().getRecommendGame2());
        }
        if (RecommendGameProvider.getInstance().getRecommendGame3() != null) {
            myGames.add(RecommendGameProvider.getInstance().getRecommendGame3());
        }
        if (!CollectionUtils.isEmpty(myGameListPreset)) {
            myGames.addAll(myGameListPreset);
        }
        if (!CollectionUtils.isEmpty(myGames)) {
            gameBeans.add(0, new GameBean("My Game", "game", 57570, " ", myGames));
        }
    }

    public final void showGames(List<GameBean> gameBeans) {
        // A null list is shown as empty instead of reaching setItems; both status layouts are
        // hidden and the spinner stopped, so this also ends a pull-to-refresh.
        gameBeans = (gameBeans == null ? Collections.<GameBean>emptyList() : gameBeans);
        this.loadingLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.GONE);
        this.refreshLayout.setEnabled(true);
        this.refreshLayout.setRefreshing(false);
        this.gameAdapter.setItems(gameBeans);
    }

    public final void loadGames() {
        // A detached fragment has no context, and the package name, version and signature all need
        // one, so the call is dropped.
        if (getContext() == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("packageName", getContext().getPackageName());
        data.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
        data.put("pageSize", Integer.toString(20));
        data.put("limit", Integer.toString(6));
        data.put("w_type", "game");
        data.put("tm", "" + System.currentTimeMillis());
        // sign is put last so SecurityMgr.mdEncryption receives the map with every other parameter
        // already present, including the fresh tm timestamp.
        data.put("sign", SecurityMgr.mdEncryption(getContext(), data));

        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(data).enqueue(new ListCallback<GameBean>() {
            @Override
            public void onFailure(Throwable t) {
                Log.d("GameFragment", "fetchData onFailure");
                // Refresh is re-enabled and stopped before branching, since the path that finds no
                // cached list never calls showGames.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // use cache
                List<GameBean> beans = GameCache.getInstance().getGameListPreset();
                // A cached list gets the My Game section and is shown; otherwise the cache is
                // reset and read once more, and that second list is shown without the My Game
                // section.
                if (!CollectionUtils.isEmpty(beans)) {
                    addMyGame(beans);
                    showGames(beans);
                } else {
                    WallpaperUtils.resetGameCache(getContext());
                    if (!CollectionUtils.isEmpty(GameCache.getInstance().getGameListPreset())) {
                        showGames(GameCache.getInstance().getGameListPreset());
                    } else {
                        // loadingLayout is visible only for the first load or a reload tap, so
                        // only those end on failLayout; a failed pull-to-refresh keeps failLayout
                        // hidden.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            failLayout.setVisibility(View.VISIBLE);
                        } else {
                            failLayout.setVisibility(View.GONE);
                        }
                    }
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(List<GameBean> data) {
                addMyGame(data);
                showGames(data);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.getInstance().trackEvent("game_page_show");
            Log.d("GameFragment", "setUserVisibleHint: FirebaseTracker.getInstance().track(MyTracker.game_page_show);");
        }
        // The push category is fetched only while the page is visible and attached and
        // game_first_push is set; showPushedGame clears it.
        if (isVisibleToUser && getContext() != null && GameCache.getInstance().prefs.getBoolean("game_first_push", false)) {
            // Unlike loadGames this sends a page number and no limit or w_type entries; sign is
            // again added last, over the finished map.
            Map<String, String> data = new HashMap<>();
            data.put("packageName", getContext().getPackageName());
            data.put("versionCode", WallpaperUtils.getVersionCode(getContext()));
            data.put("pageSize", Integer.toString(10));
            data.put("page", Integer.toString(1));
            data.put("tm", "" + System.currentTimeMillis());
            data.put("sign", SecurityMgr.mdEncryption(getContext(), data));
            RetrofitNetwork.INSTANCE.getRequest()
                    .listGamePushCategory(data)
                    .enqueue(new GameListCallback(this));
        }
    }
}
