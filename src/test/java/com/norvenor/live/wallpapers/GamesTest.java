/*
 * Exercises the game tab: sections served by the server with My Game first, a section's category
 * list, playing a game in its WebView and the my-game list that playing feeds, the cached fallback
 * when loading fails, and the pushed game header. Each test builds the main screen through
 * gamePage, which waits for a given section count. It then follows started activities with start,
 * which reads each for-result intent from the activity before it. Cached values are written to
 * GameCache's prefs with commit before the page is built.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.game.fragment.GameFragment;
import app.home.adapter.GameImageAdapter;
import app.home.adapter.GameSectionAdapter;
import app.wallpaper.core.cache.GameCache;
import stub.server.LocalServer;
import support.AppTest;

public class GamesTest extends AppTest {
    /**
     * Path of the section summary request; the cached-fallback test overrides it with null to make
     * it fail.
     */
    static final String SUMMARY = "client/v3/wallpaper_reco/category_summary.json";
    /**
     * Link of the served game, which the game screen loads into its WebView.
     */
    static final String GAME = SERVER + "media/game.html";
    /**
     * Main screen set by gamePage and used by start as the first activity of a chain.
     */
    FourDActivity main;

    @Test
    public void gamePageShowsServerSectionsWithMyGameFirst() {
        // After launch() the page has four sections; the tests that skip launch() wait for three.
        launch();
        GameFragment page = gamePage(4);
        assertEquals("[My Game, Puzzle, Arcade, Racing]", names(page.gameAdapter.items));
        List<String> recommended = new ArrayList<>();
        // The My Game section lists ids -100 to -102, each collected as id and name.
        page.gameAdapter.items.get(0).getItems().forEach(g -> recommended.add(g.getId() + " " + g.getName()));
        assertEquals("[-100 Puzzle Star, -101 Arcade Run, -102 Racing Cup]", recommended.toString());
        assertEquals(6, page.gameAdapter.items.get(1).getItems().size());
        assertEquals(View.GONE, page.failLayout.getVisibility());
    }

    @Test
    public void sectionMoreOpensCategoryFilledFromServer() {
        GameFragment page = gamePage(3);
        section(page, 0).moreText.performClick();
        // The list opens with the six items the intent carries and grows to eight once the answer
        // for cate_id 31 arrives, with id 508 last.
        GameListActivity list = start(GameListActivity.class, main);
        assertEquals(6, list.items.size());
        waitFor(() -> list.adapter.items.size() == 8);
        assertEquals(508, list.adapter.items.get(7).getId());
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.contains("w_type=game") && r.contains("cate_id=31")));
    }

    @Test
    public void categoryKeepsBundledItemsOnFailedOrEmptyAnswer() {
        String path = "client/v3/wallpaper_reco/category_list.json";
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Without a network the list shows its fail layout, leaves the adapter empty and sends no
        // request.
        shadowOf(net).setActiveNetworkInfo(null);
        List<GameListBean> bundled = new ArrayList<>();
        bundled.add(new GameListBean(GAME, "", "One", 1));
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, new Intent()
                .putExtra("game_item", new GameBean("Mine", "game", 31, " ", bundled))).setup().get();
        assertEquals(View.VISIBLE, list.failLayout.getVisibility());
        assertTrue(list.adapter.items.isEmpty() && LocalServer.requests().isEmpty());
        shadowOf(net).setActiveNetworkInfo(online);
        // An answer with empty data still hides the fail layout and fills the adapter with the
        // bundled items, the single GameListBean passed in the intent.
        LocalServer.override(path, "{\"ret\":0,\"data\":[]}");
        list.reloadText.performClick();
        waitFor(() -> list.failLayout.getVisibility() == View.GONE && list.adapter.items.equals(bundled));
        // After reset the default answer gives eight items; a failing answer on refresh brings
        // back the bundled list.
        LocalServer.reset();
        list.onRefresh();
        waitFor(() -> list.adapter.items.size() == 8);
        LocalServer.override(path, null);
        list.onRefresh();
        waitFor(() -> list.adapter.items.equals(bundled));
    }

    @Test
    public void gameFromStripPlaysItsLinkAndJoinsMyGames() {
        GameFragment page = gamePage(3);
        // Adapter position 1 of the first section's strip is a game tile; clicking it leads
        // through GameListActivity to GameActivity.
        GameImageAdapter.GameImageHolder tile = (GameImageAdapter.GameImageHolder)
                section(page, 0).recyclerView.findViewHolderForAdapterPosition(1);
        tile.image.performClick();
        GameListActivity list = start(GameListActivity.class, main);
        GameActivity game = start(GameActivity.class, list);
        WebView web = game.webView;
        assertEquals(GAME, shadowOf(web).getLastLoadedUrl());
        // Playing puts id 502 at the head of the stored my-game list.
        assertEquals(502, GameCache.getInstance().getMyGameListPreset().get(0).getId());
        // WebView error -2 shows the fail layout and hides the loading text; tv_reload swaps them
        // back.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", GAME);
        assertEquals(View.VISIBLE, game.failLayout.getVisibility());
        assertEquals(View.GONE, game.loadingText.getVisibility());
        game.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.VISIBLE, game.loadingText.getVisibility());
        assertEquals(View.GONE, game.failLayout.getVisibility());
        // A refresh rebuilds the four sections, with 502 now first in My Game.
        page.onRefresh();
        waitFor(() -> page.gameAdapter.items.size() == 4);
        assertEquals(502, page.gameAdapter.items.get(0).getItems().get(0).getId());
    }

    @Test
    public void gamesPlayedInTurnJoinMyGamesNewestFirst() {
        GameFragment page = gamePage(3);
        // Tiles 1 to 3 are played in order, each through its list activity; the stored list then
        // reads 504, 503, 502, newest first.
        for (int tile = 1; tile <= 3; tile++) {
            ((GameImageAdapter.GameImageHolder) section(page, 0).recyclerView.findViewHolderForAdapterPosition(tile)).image.performClick();
            start(GameActivity.class, start(GameListActivity.class, main));
        }
        List<Integer> ids = new ArrayList<>();
        GameCache.getInstance().getMyGameListPreset().forEach(g -> ids.add(g.getId()));
        assertEquals("[504, 503, 502]", ids.toString());
    }

    @Test
    public void failedLoadShowsCachedSectionsUntilCacheIsGone() {
        // With the summary failing, the page falls back to the cached section and the cached my
        // games.
        LocalServer.override(SUMMARY, null);
        store("game_list_live_preset_data", "[{\"cate_name\":\"Cached\",\"cate_id\":40,\"items\":[]}]");
        // Of the two stored my-game ids, the My Game section shows one item.
        store("my_game_live_preset_data", "[{\"id\":-100},{\"id\":9}]");
        GameFragment page = gamePage(2);
        assertEquals("[My Game, Cached]", names(page.gameAdapter.items));
        assertEquals(1, page.gameAdapter.items.get(0).getItems().size());
        // A reload with the cache present ends loading without the fail layout; once
        // game_list_live_preset_data is removed, a reload shows the fail layout instead.
        page.reloadButton.performClick();
        waitFor(() -> page.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, page.failLayout.getVisibility());
        GameCache.getInstance().prefs.edit().remove("game_list_live_preset_data").commit();
        page.reloadButton.performClick();
        waitFor(() -> page.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
    }

    @Test
    public void pushedGameIsTheFirstNotPushedBefore() {
        // 501 is marked as already pushed, so the header picks 511; the stored list then becomes
        // [501,511] and game_first_push turns false.
        store("game_push_key", "[501]");
        GameFragment page = gamePage(3);
        page.onRefresh();
        main.viewPager.setCurrentItem(5);
        waitFor(() -> page.header.getVisibility() == View.VISIBLE);
        assertEquals("Game 511", page.header.nameText.getText().toString());
        assertEquals("[501,511]", GameCache.getInstance().prefs.getString("game_push_key", null));
        assertFalse(GameCache.getInstance().prefs.getBoolean("game_first_push", true));
        // Clicking the header starts a game for a result, with the 511 item under GAME_KEY.
        page.header.performClick();
        Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(511, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
    }

    private GameFragment gamePage(int sections) {
        // Turns the game tab on, builds the main screen and waits on pager page 5 until the
        // adapter exists and holds the given number of sections.
        GrayStatus.game_tab = true;
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        GameFragment page = (GameFragment) main.pagerAdapter.getItem(5);
        waitFor(() -> page.gameAdapter != null && page.gameAdapter.items.size() == sections);
        return page;
    }

    private static GameSectionAdapter.SectionHolder section(GameFragment page, int position) {
        // Section holders are looked up by adapter position, so the section must already be laid
        // out.
        return (GameSectionAdapter.SectionHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // Consumes the next start-for-result recorded on from, checks its class and builds that
        // activity with the same intent, which lets tests chain screens.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void store(String key, String json) {
        // commit writes at once, so a page built right afterwards reads the value.
        GameCache.getInstance().prefs.edit().putString(key, json).commit();
    }

    private static String names(List<GameBean> sections) {
        // Joins section names into one string so whole section lists compare in one assertion.
        List<String> names = new ArrayList<>();
        sections.forEach(s -> names.add(s.getCate_name()));
        return names.toString();
    }
}
