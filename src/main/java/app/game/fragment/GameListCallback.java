/*
 * Receives the game list and picks one entry to pass to GameFragment.showPushedGame, using the
 * list of ids already stored under "game_push_key" in GameCache. With no stored list it shows the
 * first entry. Otherwise it shows the first entry not yet stored. If the fragment still has no
 * currentGame after that and keys exist, it clears the keys and starts again from the first entry.
 */
package app.game.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.core.cache.GameCache;
import app.wallpaper.core.cache.IntegerListToken;

public class GameListCallback extends ListCallback<GameListBean> {

    public final GameFragment gameFragment;

    public GameListCallback(GameFragment fragment) {
        this.gameFragment = fragment;
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameFragment", "fetchData onFailure");
    }

    @Override
    public void onResponse(List<GameListBean> response) {
        // A null response leaves the fragment unchanged; a failure is only logged.
        if (response == null) {
            return;
        }
        GameCache gamePrefs = GameCache.getInstance();
        List<Integer> pushKeys = new Gson()
                .fromJson(gamePrefs.prefs.getString("game_push_key", null), new IntegerListToken(gamePrefs).getType());
        if (pushKeys == null) { // 历史没有记录
            GameFragment.showPushedGame(gameFragment, response, new ArrayList<>(), 0);
            return;
        }
        // Posts the first entry whose id is not among the stored keys. With keys [5] and ids
        // [5, 7, 9], only index 1 posts.
        for (int i = 0; i < response.size(); i++) {
            if (!pushKeys.contains(response.get(i).getId())) {
                GameFragment.showPushedGame(gameFragment, response, pushKeys, i);
                break;
            }
        }
        // For example, keys [5, 7, 9] and ids [5, 7, 9] post nothing in the loop, so the keys are
        // cleared and index 0 is shown again.
        if (gameFragment.currentGame == null) {
            if (pushKeys.size() == 0) {
                // do nothing
            } else {
                pushKeys.clear();
                GameFragment.showPushedGame(gameFragment, response, pushKeys, 0);
            }
        }
    }
}
