/*
 * Plays a web game in a WebView, taking the game and a my-games flag from the intent. A game
 * opened from outside the user's list is first moved to the front of the cached preset list, saved
 * as JSON. The page loads with JavaScript on and no cache, and the reload button reloads the same
 * link. onCreate needs the GAME_KEY extra, because the link is loaded whether or not the game was
 * found.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.core.cache.GameCache;
import app.game.listener.GameWebChromeClient;
import app.game.listener.GameWebViewClient;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    public GameListBean game;
    public Intent intent;
    public boolean isMyGame;
    public TextView loadingText;
    public LinearLayout failLayout;
    public WebView webView;

    /**
     * Both starters put the same two extras, so either entry point gives onCreate the same input.
     */
    public static void startGameFromFragment(Fragment fragment, int reqCode, GameListBean gameBean, boolean isMyGame) {
        Intent intent = new Intent(fragment.getContext(), GameActivity.class);
        intent.putExtra("GAME_KEY", gameBean);
        intent.putExtra("MY_GAME", isMyGame);
        fragment.startActivityForResult(intent, reqCode);
    }

    public static void startGameFromActivity(Activity activity, int reqCode, GameListBean gameBean, boolean isMyGame) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("GAME_KEY", gameBean);
        intent.putExtra("MY_GAME", isMyGame);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        loadingText = findViewById(R.id.tv_load_game);
        webView = findViewById(R.id.web_view);
        failLayout = findViewById(R.id.ll_fail);

        findViewById(R.id.tv_reload).setOnClickListener(this);

        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setBackgroundResource(R.color.colorPrimaryDark);

        intent = getIntent();
        game = intent.getParcelableExtra("GAME_KEY");
        // Defaulting to true means a launch without MY_GAME skips saving to the preset list.
        isMyGame = intent.getBooleanExtra("MY_GAME", true);

        if (game != null) {
            // save to the preset list of my games
            if (!isMyGame) {
                GameCache cache = GameCache.getInstance();
                List<GameListBean> presetData = GameCache.getInstance().getMyGameListPreset();
                if (presetData != null) {
                    // Removing an equal entry (by GameListBean.equals) before inserting at index 0
                    // moves a known game to the front instead of duplicating it; e.g. [A, B, C]
                    // opening B gives [B, A, C].
                    presetData.remove(game);
                } else {
                    presetData = new ArrayList<>();
                }
                // the newest game goes first
                presetData.add(0, game);
                // The whole list is written as one Gson JSON string under
                // my_game_live_preset_data; apply saves it in the background.
                cache.prefs.edit().putString("my_game_live_preset_data", new Gson().toJson(presetData)).apply();
            }
            // These ids set isMyGame only after the preset step above, so they are still saved
            // when launched with MY_GAME false.
            if (game.getId() == -100
                || game.getId() == -101) {
                isMyGame = true;
            } else if (game.getId() == -102) {
                isMyGame = true;
            }
        }
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GameWebChromeClient(this));

        // LOAD_NO_CACHE fetches the game from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(game.getLink());
        webView.setWebViewClient(new GameWebViewClient(this));
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Reload resets the screen to its loading state and loads the same link again.
        if (v.getId() == R.id.tv_reload) {
            loadingText.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            webView.loadUrl(game.getLink());
        }
    }
}
