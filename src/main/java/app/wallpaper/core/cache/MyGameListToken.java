/*
 * Gson type token for List<GameListBean>, used by GameCache for the my-game preset list.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class MyGameListToken extends
        TypeToken<List<GameListBean>> {
}
