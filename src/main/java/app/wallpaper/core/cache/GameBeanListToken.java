/*
 * Gson type token for List<GameBean>, used by GameCache for the preset game list.
 */
package app.wallpaper.core.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameBeanListToken extends
        TypeToken<List<GameBean>> {
}
