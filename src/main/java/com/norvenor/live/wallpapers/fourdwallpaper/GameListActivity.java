/*
 * Shows one game category as a four-column grid: the category, with its cached list of games,
 * arrives in the launching intent, and the same list is reused whenever the server has nothing
 * better. onCreate reads the extras, may start a game at once, and builds the grid only when that
 * list is non-empty; it then calls fetchData or shows the failure panel. Each fetch result,
 * whether a reply or a failure, goes through showGameList, which hides the loading and failure
 * panels and turns pull-to-refresh on. A pull-to-refresh or a tap on the reload text simply
 * repeats fetchData.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.base.util.WallpaperUtils;
import app.home.adapter.GameAdapter;
import app.wallpaper.live.core.widget.GridSpacingDecoration;

import security.mobo.security.SecurityMgr;

public class GameListActivity extends BaseActivity implements View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

  public GameBean gameItem;
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView recyclerView;
  public TextView reloadText;
  public LinearLayout loadingLayout;
  public LinearLayout failLayout;
  public GameAdapter adapter;
  public int cateId;
  /**
   * The game list carried in the intent's GameBean; it is the fallback content for a failed fetch
   * or an empty reply.
   */
  public List<GameListBean> items;

  /**
   * The extras are read back in onCreate under the same keys; position only matters when isGame is
   * true.
   */
  public static void launch(Fragment fragment, int requestCode, GameBean gameItem, boolean isGame, int position, boolean isVipUser) {
    Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
    intent.putExtra("game_item", gameItem);
    intent.putExtra("is_vip_user", isVipUser);
    intent.putExtra("isGame", isGame);
    intent.putExtra("position", position);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_list);
    TextView tvTitle = findViewById(R.id.iv_title);
    findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

    refreshLayout = findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(R.color.green);
    refreshLayout.setOnRefreshListener(this);
    // Pull-to-refresh stays off until the first fetch answers; showGameList and the failure
    // callback switch it on.
    refreshLayout.setEnabled(false);

    recyclerView = findViewById(R.id.rv_game);

    loadingLayout = findViewById(R.id.ll_loading);
    failLayout = findViewById(R.id.ll_fail);
    reloadText = findViewById(R.id.tv_reload);
    reloadText.setOnClickListener(this);

    gameItem = getIntent().getParcelableExtra("game_item");
    boolean isGame = getIntent().getBooleanExtra("isGame", false);
    int position = getIntent().getIntExtra("position", 0);
    boolean isVipUser = getIntent().getBooleanExtra("is_vip_user", false);
    if (gameItem != null) {
      tvTitle.setText(gameItem.getCate_name());
      cateId = gameItem.getCate_id();
      items = gameItem.getItems();
      // True when the list holds an entry equal to a GameListBean built with only its fourth
      // argument set, to -100, -101 or -102; what counts as equal is up to GameListBean.equals.
      boolean canPlayRecommendGame = items.contains(new GameListBean(null, null, null, -100))
          || items.contains(new GameListBean(null, null, null, -101))
          || items.contains(new GameListBean(null, null, null, -102));

      // Opens the game at the given index, 0 by default, right away, using request code 8, before
      // the grid is built.
      if (isGame)
        GameActivity.startGameFromActivity(this, 8, items.get(position), canPlayRecommendGame);

      // With an empty or null list the adapter stays null and no fetch runs; showGameList depends
      // on this, since it calls adapter.setData.
      if (!CollectionUtils.isEmpty(items)) {
        adapter = new GameAdapter("game", this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(MyApp.getAppContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        if (WallpaperUtils.isNetworkAvailable(this)) {
          loadingLayout.setVisibility(View.VISIBLE);
          failLayout.setVisibility(View.GONE);
          fetchData();
        } else {
          loadingLayout.setVisibility(View.GONE);
          failLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_reload:
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        fetchData();
        break;
    }
  }

  /**
   * Requests the category's games, 20 per page and sorted by hot, for the current cateId; every
   * outcome ends in showGameList.
   */
  public final void fetchData() {
    Map<String, String> params = new HashMap<>();
    params.put("packageName", getPackageName());
    params.put("versionCode", WallpaperUtils.getVersionCode(this));
    params.put("pageSize", Integer.toString(20));
    params.put("w_type", "game");
    params.put("cate_id", Integer.toString(cateId));
    params.put("sort", "hot");
    params.put("tm", System.currentTimeMillis() + "");
    // The signature is computed over every entry already in the map, including the tm timestamp,
    // so any parameter put after this line is not covered by it.
    params.put("sign", SecurityMgr.mdEncryption(this, params));
    RetrofitNetwork.INSTANCE
        .getRequest()
        .listGameCategory(params).enqueue(new ListCallback<GameListBean>() {
      @Override public void onFailure(Throwable t) {
        Log.d("GameListActivity", "fetchData onFailure");
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        // This is read before showGameList hides the loading panel; the failure panel then appears
        // only for a load that showed the spinner, not for a pull-to-refresh.
        boolean loading = loadingLayout.getVisibility() == View.VISIBLE;
        GameListActivity.this.showGameList(items);

        if (loading){
          failLayout.setVisibility(View.VISIBLE);
        }else{
          failLayout.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.GONE);
      }

      @Override public void onResponse(List<GameListBean> list) {
        // An empty reply keeps the intent's list on screen, so a category never goes blank because
        // the server returned nothing.
        if (list.size() == 0){
          GameListActivity.this.showGameList(items);
        }else{
          GameListActivity.this.showGameList(list);
        }
      }
    });
  }

  /**
   * A null list becomes an empty one, so the adapter is handed no null.
   */
  public void showGameList(List<GameListBean> items) {
    List<GameListBean> showContent = items;

    if (showContent == null) {
      showContent = Collections.emptyList();
    }

    loadingLayout.setVisibility(View.GONE);
    failLayout.setVisibility(View.GONE);

    refreshLayout.setEnabled(true);
    refreshLayout.setRefreshing(false);
    adapter.setData(showContent);
  }

  @Override public void onRefresh() {
    fetchData();
  }
}
